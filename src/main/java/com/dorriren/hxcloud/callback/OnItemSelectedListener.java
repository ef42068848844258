/*
 * Callback reporting the index of the selected wheel item as int.
 */
package com.dorriren.hxcloud.callback;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
