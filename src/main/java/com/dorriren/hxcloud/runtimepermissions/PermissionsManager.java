package com.dorriren.hxcloud.runtimepermissions;

import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Receives the results of runtime permission requests. No screen waits on a result through it,
 * so it only records refusals in the log.
 */
public class PermissionsManager {
    private static final PermissionsManager instance = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.i("PermissionsManager", "refused: " + permissions[i]);
            }
        }
    }
}
