/*
 * Vertical wheel picker drawn on a Canvas around a centre band. initPosition is the item at rest,
 * and totalScrollY is a pixel offset from it that drags and the inertia task change. Drag moves
 * update the offset directly. On release without a fling, message 2000 snaps to the nearest item,
 * clamps it to the list, realigns the offset and reports the index. Flings run an InertiaTimerTask
 * every 5 ms on a daemon Timer, which stops on the next touch or on detach.
 */
package com.dorriren.hxcloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorriren.hxcloud.callback.OnItemSelectedListener;
import com.dorriren.hxcloud.callback.WheelAdapter;
import com.dorriren.hxcloud.popuwindow.InertiaTimerTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚轮选择器：拖动或快速滑动（InertiaTimerTask 在 Timer 上逐步执行）后停在最近的一项，
 * 并通过 OnItemSelectedListener 报告该项。消息 1000 重绘，2000 选中。
 */
public class WheelView extends View {

    /**
     * Sets the default height: five rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    /**
     * The index at rest; only setCurrentItem changes it.
     */
    private int initPosition;
    /**
     * Positive values move toward higher indexes. The offset is always relative to initPosition,
     * not to item 0.
     */
    private int totalScrollY;
    private final float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private Timer timer;
    private TimerTask future;
    private float lastY;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                // Nearest item to the offset. For example, with items 120 px tall, initPosition 2
                // and an offset of 250, 2 + 250/120 ≈ 4.08 rounds to 4.
                int index = Math.round(initPosition + totalScrollY / itemHeight);
                // Clamped to the list. With no items the min gives -1 and the max lifts it back to
                // 0.
                index = Math.max(0, Math.min(getItemsCount() - 1, index));
                // Snaps the offset to an exact row: (4 - 2) × 120 = 240 in the example above.
                totalScrollY = (int) ((index - initPosition) * itemHeight);
                invalidate();
                // No item means nothing is reported.
                if (listener != null && getItemsCount() > 0) {
                    listener.onItemSelected(index);
                }
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height of 40 dp, which is 120 px at density 3. It is fixed for the view's lifetime.
        itemHeight = 40 * density;
        paint.setTextSize(17 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A previous fling is cancelled before a new one starts, so only one task moves
                // the wheel at a time.
                cancelFuture();
                if (timer == null) {
                    // A daemon timer, so it never keeps the process alive.
                    timer = new Timer(true);
                }
                future = new InertiaTimerTask(WheelView.this, velocityY);
                // Starts at once and repeats every 5 ms with the fling's vertical velocity.
                timer.schedule(future, 0, 5);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the offset so the given index sits in the centre band. The listener is not called.
     */
    public void setCurrentItem(int index) {
        initPosition = index;
        totalScrollY = 0;
        invalidate();
    }

    public void cancelFuture() {
        if (future != null) {
            future.cancel();
            future = null;
        }
    }

    @Override
    public Handler getHandler() {
        // Returns the main-looper handler, so messages sent through it from any thread are handled
        // on the UI thread.
        return handler;
    }

    public int getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(int totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return false;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True only for an ACTION_UP that ended a fling, in which case the inertia task has taken
        // over.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching the wheel stops any running fling.
                cancelFuture();
                lastY = event.getRawY();
                // Keeps a parent scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset limits that keep item 0 or the last item from moving past the centre.
                // For example, with 8 items, initPosition 2 and 120 px rows, the range is -240 to
                // 600.
                float top = -initPosition * itemHeight;
                float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                // Moving the finger up (raw Y falling) raises the offset, moving toward later
                // items.
                totalScrollY = (int) Math.max(top, Math.min(bottom, totalScrollY + lastY - event.getRawY()));
                lastY = event.getRawY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A plain release snaps at once; a fling leaves the stopping to the inertia task.
                if (!flung) {
                    handler.sendEmptyMessage(2000);
                }
                break;
        }
        // Consumes every event so the gesture stays with the wheel.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        // The two lines mark the centre band one row high, where the selected item sits.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        // Offset from a row's centre to the text baseline, so the text is centred vertically on
        // its row.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < getItemsCount(); i++) {
            // Row i's centre, shifted by its distance from initPosition and by the scroll offset.
            float y = centerY + (i - initPosition) * itemHeight - totalScrollY;
            // Skips rows more than one row height outside the view.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Only the row whose centre lies within half a row of the view's centre is drawn dark.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(String.valueOf(adapter.getItem(i)), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the task and the timer so that no timer thread keeps running after the view
        // leaves the window.
        cancelFuture();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
