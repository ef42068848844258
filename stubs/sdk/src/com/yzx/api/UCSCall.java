// Stand-in for the video-call SDK's call API. No media flows: dial records the call (getCallId,
// getCalledNumber), the far end's answer is the ACTION_ANSWER broadcast and its hang-up the
// ACTION_DIAL_HANGUP broadcast (tests send both); hangUp ends the current call without a broadcast.
package com.yzx.api;

import android.content.Context;
import android.widget.LinearLayout;

public class UCSCall {
    private static int count;
    private static String callId;
    private static String calledNumber;

    public static void initCameraConfig(Context ctx, LinearLayout remote, LinearLayout local) {
    }

    public static void switchCameraDevice(int cameraIndex, RotateType rotate) {
    }

    public static void refreshCamera(UCSCameraType cameraType, UCSFrameType frameType) {
    }

    /** Starts a call to number, replacing any call in progress; answers its call id. */
    public static String dial(Context ctx, CallType type, String number, String data) {
        callId = "call" + (++count);
        calledNumber = number;
        return callId;
    }

    /** Ends the call in progress, whatever id is given. */
    public static void hangUp(String id) {
        callId = null;
        calledNumber = null;
    }

    public static void stopRinging(Context ctx) {
    }

    public static void setSpeakerphone(Context ctx, boolean on) {
    }

    public static void setMicMute(boolean mute) {
    }

    public static String getCallId() {
        return callId;
    }

    public static String getCalledNumber() {
        return calledNumber;
    }
}
