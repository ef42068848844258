/*
 * Callback delivering the currently selected date whenever the selection changes.
 */
package com.dorriren.hxcloud.callback;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
