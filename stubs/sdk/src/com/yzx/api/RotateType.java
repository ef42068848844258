// Stand-in for the video-call SDK's camera rotation type.
package com.yzx.api;

public enum RotateType {
    RETATE_0
}
