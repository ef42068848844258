package com.dorriren.hxcloud.network;

import android.content.Context;

import com.dorriren.hxcloud.callback.HttpListener;

/** Holds the screen and the listener that HTTP answers are reported to (OnResponse). */
public class C2BHttpRequest {
    private final Context context;
    private final HttpListener listener;

    public C2BHttpRequest(Context context, HttpListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
