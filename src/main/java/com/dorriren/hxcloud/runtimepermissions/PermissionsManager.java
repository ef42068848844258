package com.dorriren.hxcloud.runtimepermissions;

/** Receives the results of runtime permission requests; no screen waits on them. */
public class PermissionsManager {
    private static final PermissionsManager instance = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
    }
}
