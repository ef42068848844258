/*
 * Shows a countdown in a TextView as zero-padded minutes and seconds. start replaces any running
 * timer, shows the full time at once, then redraws on each one-second tick. stop and window detach
 * cancel the timer. A natural finish shows 00:00, clears the timer and notifies whichever listener
 * is set at that moment.
 */
package com.dorriren.hxcloud.view.downview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件，以 mm:ss 显示剩余时间，结束时通知 OnCountdownEndListener。
 */
public class CountdownView extends TextView {

    private CountDownTimer timer;
    private OnCountdownEndListener listener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        // Cancelling first keeps two timers from writing to the same text.
        stop();
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                show(left);
            }

            @Override
            public void onFinish() {
                show(0);
                timer = null;
                if (listener != null) {
                    listener.onEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millis) {
        // Rounds up to whole seconds, so 1500 ms shows 00:02 and 1 ms shows 00:01; minutes do not
        // wrap, so 3600000 ms shows 60:00.
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
