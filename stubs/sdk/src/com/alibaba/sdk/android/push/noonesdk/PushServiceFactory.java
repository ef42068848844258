// Stand-in for the push SDK's factory: one CloudPushService per process.
package com.alibaba.sdk.android.push.noonesdk;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
