// Stand-in for the video-call SDK's keep-alive service. The stand-in's link never drops on its
// own, so there is nothing to keep up: the service stops at once.
package com.yzx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ConnectionService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
