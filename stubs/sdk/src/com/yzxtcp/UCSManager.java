// Stand-in for the call-connection SDK's link. connect with a non-empty token marks it connected
// (every caller passes a null listener, so none is called). sendTransData records each
// pass-through message while connected (getSentTransData); receiveTransData hands an incoming one,
// e.g. a door station's reply, to the listener (tests call it to play the far end).
package com.yzxtcp;

import android.text.TextUtils;

import com.yzxtcp.listener.ILoginListener;
import com.yzxtcp.listener.ITransDataListener;

import java.util.ArrayList;
import java.util.List;

public class UCSManager {
    private static volatile boolean connected;
    private static final List<String[]> sentTransData = new ArrayList<>();
    private static ITransDataListener transDataListener;

    public static void connect(String token, ILoginListener listener) {
        if (!TextUtils.isEmpty(token)) connected = true;
    }

    public static boolean isConnect() {
        return connected;
    }

    public static void disconnect() {
        connected = false;
    }

    /** Sends data to targetId; false (and nothing sent) when not connected. */
    public static boolean sendTransData(String targetId, String data) {
        if (!connected) return false;
        sentTransData.add(new String[]{targetId, data});
        return true;
    }

    /** Each message sent, as {targetId, data}, in order. */
    public static List<String[]> getSentTransData() {
        return sentTransData;
    }

    public static void setTransDataListener(ITransDataListener listener) {
        transDataListener = listener;
    }

    public static void receiveTransData(String fromId, String data) {
        if (transDataListener != null) transDataListener.onTransData(fromId, data);
    }
}
