/*
 * Flips through the given views vertically: every 3 seconds the current view slides up and out
 * while the next slides in from below.
 */
package com.dorriren.hxcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 公告向上滚动：setViews 立即显示给定的各行，并逐行向上翻动。
 */
public class UpMarqueeTextView extends ViewFlipper {

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Time between flips, in milliseconds; each slide itself takes 500 ms.
        setFlipInterval(3000);
        // Enters from one view-height below and leaves one height above, relative to the view
        // itself.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Replaces the rows; the list itself is not kept.
     */
    public void setViews(List<View> views) {
        // Stops flipping before the children are swapped, so no animation runs on removed views.
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            // Each view is added as a child, so it must not already have a parent.
            addView(view);
        }
        // A single view is shown without flipping; an empty list shows nothing.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
