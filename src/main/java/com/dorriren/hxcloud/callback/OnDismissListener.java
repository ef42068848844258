/*
 * Callback run when a picker view closes, passing an arbitrary object.
 */
package com.dorriren.hxcloud.callback;

/**
 *pickerview的关闭监听
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
