// Stand-in for the push SDK's receiver base: hands what the broadcast carries to the callbacks.
// RECEIVE goes to onMessage (with a "content" extra), onNotificationReceivedInApp (with an int
// "openType") or onNotification; NOTIFICATION_OPENED to onNotificationOpened, or to
// onNotificationClickedWithNoAction when "noAction" is true; NOTIFICATION_REMOVED to onNotificationRemoved.
// String extras: "title", "summary", "messageId", "content", "openActivity", "openUrl", and "ext", a
// JSON object of strings, e.g. {"type":"14","body":"1-1-101"}.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXT = "ext";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";
    public static final String EXTRA_NO_ACTION = "noAction";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String ext = intent.getStringExtra(EXTRA_EXT);
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (intent.getBooleanExtra(EXTRA_NO_ACTION, false)) {
                onNotificationClickedWithNoAction(context, title, summary, ext);
            } else {
                onNotificationOpened(context, title, summary, ext);
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        } else if (ACTION_RECEIVE.equals(action)) {
            if (intent.hasExtra(EXTRA_CONTENT)) {
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_CONTENT)));
            } else if (intent.hasExtra(EXTRA_OPEN_TYPE)) {
                onNotificationReceivedInApp(context, title, summary, toMap(ext), intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                        intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
            } else {
                onNotification(context, title, summary, toMap(ext));
            }
        }
    }

    /** The "ext" JSON object as a map of strings; null when absent or not JSON. */
    static Map<String, String> toMap(String ext) {
        if (ext == null) return null;
        try {
            JSONObject obj = new JSONObject(ext);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, obj.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }

    protected void onMessage(Context context, CPushMessage cPushMessage) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }
}
