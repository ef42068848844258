package com.dorriren.hxcloud.update;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * Clears the app's cache folders when asked, then reports their size in bytes to the handler
 * as what=101, obj=Long.
 */
public class CacheThread extends Thread {
    private final Context context;
    private final Handler handler;
    private final boolean clear;

    public CacheThread(Context context, Handler handler, boolean clear) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.clear = clear;
    }

    @Override
    public void run() {
        File[] dirs = {context.getCacheDir(), context.getExternalCacheDir()};
        long size = 0;
        for (File dir : dirs) {
            if (clear) {
                DataCleanManager.cleanFolder(dir);
            }
            size += DataCleanManager.getFolderSize(dir);
        }
        handler.obtainMessage(101, Long.valueOf(size)).sendToTarget();
    }
}
