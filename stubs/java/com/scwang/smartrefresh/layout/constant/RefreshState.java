package com.scwang.smartrefresh.layout.constant;

/** Stand-in for SmartRefreshLayout 1.x (not served by Maven Central), on top of the served 2.x kernel (com.scwang.smart.refresh.layout): only the members this app calls. */
public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, PullDownCanceled, PullUpCanceled, ReleaseToRefresh, ReleaseToLoad,
    ReleaseToTwoLevel, TwoLevelReleased, RefreshReleased, LoadReleased, Refreshing, Loading, TwoLevel,
    RefreshFinish, LoadFinish, TwoLevelFinish;

    /** The 1.x state of the same name as a 2.x kernel state. */
    public static RefreshState from(com.scwang.smart.refresh.layout.constant.RefreshState state) {
        return valueOf(state.name());
    }
}
