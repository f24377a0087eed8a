package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x (not served by Maven Central), on top of the served 2.x kernel (com.scwang.smart.refresh.layout): only the members this app calls. */
public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
