/*
 * Callback that hands a view to the caller for custom layout setup.
 */
package com.dorriren.hxcloud.callback;

import android.view.View;

/**
 * 设计自定义布局回调接口
 */
public interface CustomListener {

    void customLayout(View v);

}
