// Stand-in for the video-call SDK's call kind type.
package com.yzx.api;

public enum CallType {
    VOICE, VIDEO
}
