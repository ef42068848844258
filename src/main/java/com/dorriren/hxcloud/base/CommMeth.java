package com.dorriren.hxcloud.base;

import android.content.Context;

import com.dorriren.util.NetWorkUtil;

public class CommMeth {
    /** True when the device has a connected network. */
    public static boolean checkNetworkState(Context context) {
        return NetWorkUtil.isNetWorkAvailable(context);
    }
}
