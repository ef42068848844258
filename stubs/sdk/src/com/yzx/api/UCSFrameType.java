// Stand-in for the video-call SDK's video frame layout type.
package com.yzx.api;

public enum UCSFrameType {
    FULLSCREEN
}
