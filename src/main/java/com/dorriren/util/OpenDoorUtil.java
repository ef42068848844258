package com.dorriren.util;

import android.content.Context;

import com.yzxtcp.UCSManager;
import com.yzxtcp.listener.ITransDataListener;

/**
 * Opens a door over the call service's pass-through channel: the door station whose id is targetId
 * (its LOCKMAC without ':') gets userMacKey ("<userId>/openDoor"). A reply from that station sets
 * isOpenDoorSuccess; callers reset it before sending and fall back to the backend if it stays false.
 */
public class OpenDoorUtil {
    public static volatile boolean isOpenDoorSuccess = false;

    public static void sendtransopendoor(Context context, final String targetId, String userMacKey) {
        UCSManager.setTransDataListener(new ITransDataListener() {
            @Override
            public void onTransData(String fromId, String data) {
                if (targetId.equals(fromId)) {
                    isOpenDoorSuccess = true;
                }
            }
        });
        UCSManager.sendTransData(targetId, userMacKey);
    }
}
