// Stand-in for the video-call SDK's service facade: connected means the UCSManager link is up.
package com.yzx.api;

import com.yzxtcp.UCSManager;

public class UCSService {
    public static boolean isConnected() {
        return UCSManager.isConnect();
    }
}
