// Stand-in for the pull-to-refresh library's (1.x API) header type.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
