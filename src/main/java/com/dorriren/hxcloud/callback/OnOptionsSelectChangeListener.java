/*
 * Callback reporting the first option index each time the selection changes.
 */
package com.dorriren.hxcloud.callback;

public interface OnOptionsSelectChangeListener {
    public void onOptionsSelectChanged(int options1);
}
