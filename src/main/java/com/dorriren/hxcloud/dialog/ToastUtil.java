/*
 * Shows messages through one shared Toast that a delayed task on a static Handler cancels. Each
 * call removes any pending cancel, updates or creates the toast, posts a fresh cancel after the
 * chosen delay and shows it. A quick second message therefore restarts the timer instead of being
 * cut off by the first one's cancel.
 */
package com.dorriren.hxcloud.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    public static Toast toast;

    public static Handler handler = new Handler();

    public static Runnable run = new Runnable() {

        public void run() {

            toast.cancel();

        }

    };

    public static void showMessage(Context ctx, String info) {

        handler.removeCallbacks(run);

        if (null != toast) {

            toast.setText(info);

        } else {

            // makeText runs only while toast is null, so the first caller's context and duration
            // stick; later calls change only the text.
            toast = Toast.makeText(ctx, info, 500);

        }

        handler.postDelayed(run, 500);

        toast.show();

    }
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    public static void showMessage1(Context ctx, String info,int duration) {

        int durationMillis = 0;

        handler.removeCallbacks(run);

        // 其他取值按毫秒数直接使用
        switch(duration){
            // These values only set when run cancels the toast; for example, LENGTH_LONG hides it
            // after 3000 ms.
            case LENGTH_SHORT:durationMillis = 300;break;
            case LENGTH_LONG:durationMillis = 3000;break;
            default:durationMillis = duration;break;
        }

        if (toast != null) {

            toast.setText(info);

        } else {

            // The black 16sp text style is applied only when this method creates the shared toast;
            // a toast first made by showMessage keeps the default style.
            toast = Toast.makeText(ctx, info, durationMillis);
            View view = toast.getView();
            //获取到消息的TextView并设置文字样式
            TextView vText = view.findViewById(android.R.id.message);
            vText.setTextColor(Color.BLACK);
            vText.setTextSize(16);

        }

        handler.postDelayed(run, durationMillis);

        toast.show();

    }

    public static void show(Context context, String content, int duration) throws NullPointerException {
        if (null == context)
            throw new NullPointerException("The ctx is null!");
        showMessage1(context, content, duration);
    }

    /**
     * Show the view for the specified duration.
     * 带资源id的toast超时提示
     */
    public void show(Context context, int resId, int duration) throws NullPointerException {
        if (null == context)
            throw new NullPointerException("The ctx is null!");
        // Resolves the string resource, then follows the same path as the text overload.
        String content = context.getResources().getString(resId);
        showMessage1(context, content, duration);
    }
}
