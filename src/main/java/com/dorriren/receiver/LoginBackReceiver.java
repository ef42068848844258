/*
 * Reacts to any broadcast it is registered for: it tells the user the account was logged in on
 * another device, runs Util.exit on a new thread, closes all activities tracked by
 * MyActivityManager and opens Login_Activity.
 */
package com.dorriren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorriren.hxcloud.activity.Login_Activity;
import com.dorriren.hxcloud.base.MyActivityManager;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.util.Util;

public class LoginBackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.showMessage1(context, "该账号已在其他设备登录，请重新登录！",ToastUtil.LENGTH_LONG);

        Thread t = new Thread() {
            @Override
            public void run() {
                Util.exit(context);
            }
        };
        t.start();
        MyActivityManager.killAllActivity();
        Intent loginIntent = new Intent(context, Login_Activity.class);
        // The receiver's context need not be an Activity, so NEW_TASK is needed to start one from
        // it.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }
}
