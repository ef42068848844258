// Stand-in for the pull-to-refresh library's (1.x API) layout type, handed to OnRefreshListener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
