// Stand-in for the call-connection SDK's callback for transparent (pass-through) messages.
package com.yzxtcp.listener;

public interface ITransDataListener {
    void onTransData(String fromId, String data);
}
