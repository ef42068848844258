/*
 * Main screen: the two tab fragments share one container, and the bottom bar's unlock button
 * checks login and house state before opening the door popup. onCreate reuses fragments that the
 * FragmentManager restored by tag, or else adds both with the me tab hidden. It then selects home
 * and registers two broadcast receivers, which onDestroy unregisters. A privacy dialog is shown
 * until its agreement is stored. Launch and new intents both go through checkRedPacket.
 */
package com.dorriren.hxcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.base.MyActivityManager;
import com.dorriren.hxcloud.dialog.RedPacketDialog;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.fragment.HomeFragment;
import com.dorriren.hxcloud.fragment.MeFragment;
import com.dorriren.hxcloud.popuwindow.Main_UnLockPopuWindow;
import com.dorriren.hxcloud.popuwindow.PrivacyHintDialog;
import com.dorriren.receiver.NetworkConnectChangedReceiver;
import com.dorriren.util.PrefrenceUtils;
import com.yzx.api.UCSService;
import com.yzxtcp.UCSManager;

/**
 * Hub: the home and me tabs (both added once, switched by show/hide) and the open-door button.
 */
public class MainActivity extends BaseActivityHX implements View.OnClickListener {
    /**
     * Preference key holding whether the user accepted the privacy prompt; while it reads false
     * the dialog reappears on every create.
     */
    private static final String PRIVACY_AGREED = "PRIVACY_AGREED";
    private HomeFragment homeFragment;
    private MeFragment meFragment;
    private TextView tabHome, tabMe;
    private NetworkConnectChangedReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Login_Activity.initServiceIp(this);
        setContentView(R.layout.activity_main);
        tabHome = findViewById(R.id.tab_home);
        tabMe = findViewById(R.id.tab_me);
        tabHome.setOnClickListener(this);
        tabMe.setOnClickListener(this);
        findViewById(R.id.tab_unlock).setOnClickListener(this);

        // After recreation the FragmentManager restores both fragments under the tags "home" and
        // "me". Adding them again would stack duplicates in main_container.
        FragmentManager fm = getSupportFragmentManager();
        homeFragment = (HomeFragment) fm.findFragmentByTag("home");
        meFragment = (MeFragment) fm.findFragmentByTag("me");
        // Only a missing home fragment triggers creation; the two are added in the same
        // transaction, so they are restored together.
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance(this);
            meFragment = new MeFragment();
            fm.beginTransaction().add(R.id.main_container, homeFragment, "home")
                    .add(R.id.main_container, meFragment, "me").hide(meFragment).commit();
        }
        // Runs on every create, so a restored activity also starts on the home tab.
        selectTab(true);

        // mReceiver handles two actions: "YZXLOGIIN" reconnects the call service, and "JPush"
        // binds the push account.
        IntentFilter filter = new IntentFilter();
        filter.addAction("YZXLOGIIN");
        filter.addAction("JPush");
        registerReceiver(mReceiver, filter);
        // NetworkConnectChangedReceiver gets connectivity and Wi-Fi state changes. Like mReceiver,
        // it must be unregistered in onDestroy.
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        networkReceiver = new NetworkConnectChangedReceiver();
        registerReceiver(networkReceiver, netFilter);

        if (!PrefrenceUtils.getBoolean(this, PRIVACY_AGREED)) {
            PrivacyHintDialog dialog = new PrivacyHintDialog(this, privacyHandler);
            // Not cancelable, so the user has to answer through privacyHandler, which either
            // stores agreement or closes the app.
            dialog.setCancelable(false);
            dialog.show();
        }
        checkRedPacket(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest extras.
        setIntent(intent);
        checkRedPacket(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(networkReceiver);
    }

    private void checkRedPacket(Intent intent) {
        // A missing "type" extra yields null, and the comparison is then just false.
        if ("redpacket".equals(intent.getStringExtra("type"))) {
            new RedPacketDialog(this).show();
        }
    }

    private void selectTab(boolean home) {
        // One transaction shows the chosen fragment and hides the other, so exactly one of them is
        // visible.
        getSupportFragmentManager().beginTransaction()
                .show(home ? homeFragment : meFragment).hide(home ? meFragment : homeFragment).commit();
        int on = ContextCompat.getColor(this, R.color.colorPrimary);
        int off = ContextCompat.getColor(this, R.color.gray);
        tabHome.setTextColor(home ? on : off);
        tabMe.setTextColor(home ? off : on);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                selectTab(true);
                // Tapping home refreshes its content even when home is already showing.
                homeFragment.refresh();
                break;
            case R.id.tab_me:
                selectTab(false);
                break;
            case R.id.tab_unlock:
                // State "0" sends the user to login, and any value other than "3" (including "1"
                // or "2") to house authentication. Only "3" opens the unlock popup.
                String state = PrefrenceUtils.getStringUser("state", this);
                if (state.equals("0")) {
                    ToastUtil.showMessage(this, "请先登录");
                    openActivity(Login_Activity.class);
                } else if (!state.equals("3")) {
                    ToastUtil.showMessage(this, "请先认证房屋");
                    openActivity(HousingList.class);
                } else {
                    new Main_UnLockPopuWindow(this).show();
                }
                break;
        }
    }

    /**
     * PrivacyHintDialog sends 1 on agree and 2 on refuse.
     */
    private Handler privacyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than 1, not only 2, is treated as refusal: every tracked activity is
            // killed and this one is finished.
            if (msg.what == 1) {
                PrefrenceUtils.saveBoolean(MainActivity.this, PRIVACY_AGREED, true);
            } else {
                MyActivityManager.killAllActivity();
                finish();
            }
        }
    };

    /**
     * Registered in onCreate for two actions only, so the else branch handles "JPush".
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("YZXLOGIIN".equals(intent.getAction())) {
                String token = PrefrenceUtils.getStringUser_("LOGINTOKEN", context);
                // Connects only when no session is active and a login token is stored, which
                // avoids a second connect or one without credentials.
                if (!UCSService.isConnected() && !TextUtils.isEmpty(token)) {
                    UCSManager.connect(token, null);
                }
            } else {
                String userId = PrefrenceUtils.getStringUser_("userId", context);
                // Binds the push service to the stored user id, and skips the bind when no user is
                // logged in.
                if (!TextUtils.isEmpty(userId)) {
                    PushServiceFactory.getCloudPushService().bindAccount(userId);
                }
            }
        }
    };
}
