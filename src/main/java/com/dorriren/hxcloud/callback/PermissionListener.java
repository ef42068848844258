/*
 * Permission request outcome: onGranted, or onDenied with the denied permission names.
 */
package com.dorriren.hxcloud.callback;

import java.util.List;

public interface PermissionListener{
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
