/*
 * Watches broadcasts about the network. Each action is tested in its own if, and an intent carries
 * one action, so at most one block runs. Wi-Fi on/off and Wi-Fi connection changes are only
 * logged. On a connectivity change it broadcasts YZXLOGIIN when the network is not connected or
 * not available, then starts ConnectionService whenever UCSService reports it is not connected.
 */
package com.dorriren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.yzx.api.UCSService;
import com.yzx.service.ConnectionService;

/**
 * 网络监听
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) { // 这个监听wifi的打开与关闭，与wifi的连接无关
            // 0 is the fallback value when the extra is missing.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + wifiState);
        }
        // 这个监听wifi的连接状态即是否连上了一个有效无线路由
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                // 获取联网状态的NetworkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                // 获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                // 判断网络是否已经连接
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                Log.e("TAG", "isConnected:" + isConnected);
            }
        }
        // 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            //获取联网状态的NetworkInfo对象
            NetworkInfo info = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                //如果当前的网络连接成功并且网络连接可用
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE
                            || info.getType() == ConnectivityManager.TYPE_WIFI) {
                        UCSService.isConnected();
                    }
                } else {
                    //断开链接
                    context.sendBroadcast(new Intent("YZXLOGIIN"));
                    // getConnectionType maps the type to a readable network name for this log
                    // line.
                    Log.i("TAG", getConnectionType(info.getType()) + "断开");
                }
                // Runs whether the network came up or went down, so ConnectionService is started
                // on any connectivity change while UCS reports it is disconnected.
                if(!UCSService.isConnected()){
                    //保持云之讯链接
                    Intent intent_service = new Intent(context, ConnectionService.class);
                    context.startService(intent_service);
                }

            }
        }
    }

    /**
     * 查看连接
     */
    private String getConnectionType(int type) {
        // Types other than mobile, Wi-Fi and Ethernet return this empty string, so the log shows
        // only "断开".
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "移动网络";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        } else if (type == ConnectivityManager.TYPE_ETHERNET) {
            connType = "以太网";
        }
        return connType;
    }
}
