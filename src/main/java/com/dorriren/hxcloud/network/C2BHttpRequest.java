package com.dorriren.hxcloud.network;

import android.content.Context;

import com.dorriren.hxcloud.callback.HttpListener;

/** Created by WXEntryActivity, which sends no requests through it. */
public class C2BHttpRequest {
    public C2BHttpRequest(Context context, HttpListener listener) {
    }
}
