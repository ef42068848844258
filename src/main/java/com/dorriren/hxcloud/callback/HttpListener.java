/*
 * Callback receiving a response string plus a TIME_STATE integer code.
 */
package com.dorriren.hxcloud.callback;

public interface HttpListener {
	void OnResponse(String responseInfo,int TIME_STATE);
}
