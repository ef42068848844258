/*
 * A pull-to-refresh frame that ignores gestures which start horizontally.
 */
package com.dorriren.hxcloud.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新布局：横向滑动（如轮播图）时不触发下拉。
 */
public class SubPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public SubPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal swipes go to child views, such as a banner, instead of starting a pull.
        disableWhenHorizontalMove(true);
    }
}
