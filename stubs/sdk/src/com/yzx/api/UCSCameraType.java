// Stand-in for the video-call SDK's camera selection type.
package com.yzx.api;

public enum UCSCameraType {
    ALL
}
