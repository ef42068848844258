// Stand-in for the push SDK's service handle: remembers the account the app binds to.
package com.alibaba.sdk.android.push.noonesdk;

public class CloudPushService {
    private String account;

    public void bindAccount(String account) {
        this.account = account;
    }
}
