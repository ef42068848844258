/*
 * Callback giving the confirmed first option index and an associated view.
 */
package com.dorriren.hxcloud.callback;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, View v);
}
