/*
 * Handles push notifications from the push SDK. onNotification lets checkPush copy the type and
 * body extras into the fields type and address, then acts on type. For 14 it connects UCS and
 * stores the door address, for 13 it broadcasts ANNOUNCEMENT, and for 110 it starts a looping
 * alarm and vibration that TimeCount stops after 40 seconds. onNotificationOpened reads the type
 * from a JSON extras string instead, and opens a screen or stops the alarm. Removing a
 * notification, or clicking one that has no action, calls startYZX.
 */
package com.dorriren.receiver;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.BillList;
import com.dorriren.hxcloud.activity.HousingList;
import com.dorriren.hxcloud.activity.MainActivity;
import com.dorriren.hxcloud.activity.NoticeList;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;
import com.yzx.api.UCSService;
import com.yzxtcp.UCSManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接收服务
 */
public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "MyMessageReceiver";
    public static final String ANNOUNCEMENT = "ANNOUNCEMENT";
    public static final String OPEN_DOOR_REDPACKET = "OPEN_DOOR_REDPACKET";
    private Vibrator vibrator;
    private TimeCount time;
    /**
     * Kept between pushes on the same instance, so a notification without a type extra reuses the
     * previous push's type, which is 1 before any push.
     */
    private int type = 1;
    /**
     * Like type, it keeps its last value when a push has no body extra.
     */
    private String address = "";
    MediaPlayer mp = null;

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // 处理推送通知
        Log.i("tuisong", "onNotification ：  " + "title=: " + title + " :content= " + summary + " : " + extraMap);
        checkPush(context, title, summary, extraMap);
        if (type == 14) {
            startYZX(context);
            Util.dooraddress=address;
        } else if (type == 13) {
            Log.i("notice", ANNOUNCEMENT);
            Intent intent = new Intent(ANNOUNCEMENT);
            context.sendBroadcast(intent);
        } else if (type == 110) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern: wait 500 ms, vibrate 2000 ms, wait 500 ms, vibrate 2000 ms; repeat index 2
            // loops the last pause and vibration until cancel() is called.
            vibrator.vibrate(new long[]{500, 2000, 500, 2000}, 2);
            mp = MediaPlayer.create(context, R.raw.alarm);
            mp.setLooping(true); //循环播放
            mp.start();
            // 40000 ms in 1000 ms ticks; only onFinish does work, so the sound and vibration last
            // 40 seconds.
            time = new TimeCount(40000, 1000);
            time.start();
        }
        Log.e("tuisong", "收到推送已处理type=" + type);
    }

    /**
     * Stops and releases whatever mp holds, and stops the vibrator, when it finishes; each 110 push
     * replaces both fields.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            mp.stop();
            mp.release();
            mp = null;
            vibrator.cancel();
        }

        public void onTick(long millisUntilFinished) {

        }
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i("tuisong", "onNotificationReceivedInApp ：  " + ": " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i("tuisong", cPushMessage.getContent() + "/");
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        try {
            PushServiceFactory.getCloudPushService();
            Log.i("tuisong 点击", "onNotificationOpened ：  " + ": " + title + " : " + summary + " : " + extraMap);
            String pushType="1";
            // With no extras, or extras without a type key, type stays "1" and falls to the
            // MainActivity branch.
            if (extraMap != null&&!extraMap.equals("")) {
                JSONObject extras = new JSONObject(extraMap);
                // optString returns the current value "1" when the key is missing.
                pushType = extras.optString("type", pushType);
            }
            Log.e("1234", "type=" + pushType);
            // Here the type is compared as a string, while onNotification parses it to an int.
            if (pushType.equals("14")) {
                startYZX(context);
                // On a click the door address comes from summary, whereas onNotification takes it
                // from the body extra.
                Util.dooraddress=summary;
            } else if (pushType.equals("2")) {
                Intent intent = new Intent(context, HousingList.class);
                // Type 2 passes extra "index"=1, while type 4 below passes "num"=2 to the same
                // activity.
                intent.putExtra("index", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if (pushType.equals("4")) {
                Intent intent = new Intent(context, HousingList.class);
                intent.putExtra("num", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if (pushType.equals("13")) {
                Intent intent = new Intent(context, NoticeList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if (pushType.equals("15")) {
                Intent intent = new Intent(context, BillList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }else if (pushType.equals("110")) {
                // the alarm may not have been started by this receiver instance
                if (mp != null) {
                    // Only stops playback; releasing and clearing mp is left to
                    // TimeCount.onFinish.
                    mp.stop();
                }
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }else if (pushType.equals("40")) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // The broadcast goes out after MainActivity is started, so a receiver in that
                // activity can pick it up.
                Intent data = new Intent(OPEN_DOOR_REDPACKET);
                context.sendBroadcast(data);
            }else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            // Malformed extras JSON is only printed, and no screen is opened.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i("tuisong", "onNotificationRemoved ： " + messageId);
        startYZX(context);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i("tuisong", "onNotificationClickedWithNoAction ：  " + ": " + title + " : " + summary + " : " + extraMap);
        startYZX(context);
    }

    /**
     * 检查推送的参数
     */
    private void checkPush(Context context, String title, String summary, Map<String, String> extraMap) {
        // A null map leaves type and address as they were.
        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                if (entry.getKey().equals("type"))
                    type = Integer.parseInt(entry.getValue());
                if (entry.getKey().equals("body"))
                    address = entry.getValue();
                Log.i(REC_TAG, "自定义参数 Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            Log.i(REC_TAG, "收到通知消息为空");
        }
        Log.i(REC_TAG, "收到一条推送通知 ： " + title);
    }


    /**
     * 云之讯连接
     */
    private void startYZX(Context context) {
        // When UCS is already connected nothing happens, so MainActivity is opened only when a
        // connection is needed.
        if (UCSService.isConnected()) {
            return;
        } else {
            Log.d("云之讯","推送连接云之讯");
            String token = PrefrenceUtils.getStringUser_("LOGINTOKEN", context);
            // With an empty token no connect is tried, but MainActivity is still opened.
            if (!TextUtils.isEmpty(token)) {
                UCSManager.connect(token, null);
            }
            Intent intent = new Intent(context, MainActivity.class);
            // Needed to start an activity from a receiver context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
