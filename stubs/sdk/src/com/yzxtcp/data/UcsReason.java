// Stand-in for the call-connection SDK's result reason: reason 0 is success.
package com.yzxtcp.data;

public class UcsReason {
    public static final int SUCCESS = 0;
    public static final int TOKEN_ERROR = 1;
    private final int reason;
    private final String msg;

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
