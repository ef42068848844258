// Stand-in for the call-connection SDK's login result, the type ILoginListener.onLogin takes.
package com.yzxtcp.data;

public class UcsReason {
}
