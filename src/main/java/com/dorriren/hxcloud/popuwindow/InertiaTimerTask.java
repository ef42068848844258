/*
 * Runs a fling on a WheelView as a repeating timer task. Each run moves the wheel's total scroll
 * by a velocity-based step, slows the velocity by 20 and posts 1000 to the wheel's handler. When
 * the speed is 20 or less, it cancels the wheel's future and posts 2000 instead.
 */
package com.dorriren.hxcloud.popuwindow;

import com.dorriren.hxcloud.view.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {
    private final float mFirstVelocityY;
    private final WheelView mWheelView;
    private float mCurrentVelocityY;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        mWheelView = wheelView;
        mFirstVelocityY = velocityY;
        // MAX_VALUE marks the velocity as not yet taken from mFirstVelocityY; the first run
        // replaces it.
        mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            if (Math.abs(mFirstVelocityY) > 2000F) {
                // Speed is capped at 2000, so -3500 starts as -2000 and moves 20 px per run (2000
                // / 100).
                mCurrentVelocityY = mFirstVelocityY > 0.D ? 2000F : -2000F;
            } else {
                mCurrentVelocityY = mFirstVelocityY;
            }
        }
        if (Math.abs(mCurrentVelocityY) >= 0.0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            // selected item message
            mWheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        int dy = (int) ((mCurrentVelocityY) / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            float top = (-mWheelView.getInitPosition()) * itemHeight;
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) *
                    itemHeight;
            // Within a quarter item of an edge, the bound becomes the offset before this step, so
            // a step toward that edge is undone below.
            if (mWheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = mWheelView.getTotalScrollY() + dy;
            } else if (mWheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = mWheelView.getTotalScrollY() + dy;
            }
            if (mWheelView.getTotalScrollY() <= top) {
                // After clamping, ±40 drops to ±20 later in this run, so the next run ends the
                // fling.
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }
        if (mCurrentVelocityY < 0.0F) {
            mCurrentVelocityY = mCurrentVelocityY + 20F;
        } else {
            mCurrentVelocityY = mCurrentVelocityY - 20F;
        }
        // invalidate message
        mWheelView.getHandler().sendEmptyMessage(1000);
    }
}
