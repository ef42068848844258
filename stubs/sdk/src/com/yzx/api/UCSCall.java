// Stand-in for the video-call SDK's call API. No media flows: dial records the call (readable
// through the getters), the far end's answer is the ACTION_ANSWER broadcast and its hang-up the
// ACTION_DIAL_HANGUP broadcast (tests send both); hangUp ends the current call without a broadcast.
package com.yzx.api;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class UCSCall {
    private static int count;
    private static String callId;
    private static String calledNumber;
    private static CallType callType;
    private static String userData;
    private static boolean speakerphone;
    private static boolean micMute;
    private static final List<String> dialled = new ArrayList<>();

    public static void initCameraConfig(Context ctx, LinearLayout remote, LinearLayout local) {
    }

    public static void switchCameraDevice(int cameraIndex, RotateType rotate) {
    }

    public static void refreshCamera(UCSCameraType cameraType, UCSFrameType frameType) {
    }

    /** Starts a call to number carrying userData for the far end, replacing any call in progress; answers its call id. */
    public static String dial(Context ctx, CallType type, String number, String data) {
        callId = "call" + (++count);
        calledNumber = number;
        callType = type;
        userData = data;
        dialled.add(number);
        return callId;
    }

    /** Ends the call in progress, whatever id is given. */
    public static void hangUp(String id) {
        callId = null;
        calledNumber = null;
        callType = null;
        userData = null;
    }

    public static void stopRinging(Context ctx) {
    }

    public static void setSpeakerphone(Context ctx, boolean on) {
        speakerphone = on;
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static String getCallId() {
        return callId;
    }

    public static String getCalledNumber() {
        return calledNumber;
    }

    public static CallType getCallType() {
        return callType;
    }

    public static String getUserData() {
        return userData;
    }

    /** Every number dialled since start, in order. */
    public static List<String> getDialled() {
        return dialled;
    }

    public static boolean isSpeakerphone() {
        return speakerphone;
    }

    public static boolean isMicMute() {
        return micMute;
    }
}
