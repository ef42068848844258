/*
 * Contract for items that supply their display text to a picker.
 */
package com.dorriren.hxcloud.callback;

public interface IPickerViewData {
    String getPickerViewText();
}
