// Stand-in for the video-call SDK's broadcast actions: ACTION_ANSWER when the far end answers,
// ACTION_DIAL_HANGUP (extra "callId") when a call ends.
package com.yzx.tool;

public class UIDfineAction {
    public static final String ACTION_ANSWER = "com.yzx.action.ANSWER";
    public static final String ACTION_DIAL_HANGUP = "com.yzx.action.DIAL_HANGUP";
}
