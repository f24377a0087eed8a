package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): the 1.x callbacks, fed by the served 2.x
 * kernel's OnMultiListener. A header/footer that is not a 1.x component (e.g. a plain view the kernel wraps) is passed as null.
 */
public interface OnMultiPurposeListener extends com.scwang.smart.refresh.layout.listener.OnMultiListener, OnRefreshListener, OnLoadMoreListener {
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight);

    void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void onFooterFinish(RefreshFooter footer, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    static RefreshHeader header(com.scwang.smart.refresh.layout.api.RefreshHeader h) {
        return h instanceof RefreshHeader ? (RefreshHeader) h : null;
    }

    static RefreshFooter footer(com.scwang.smart.refresh.layout.api.RefreshFooter f) {
        return f instanceof RefreshFooter ? (RefreshFooter) f : null;
    }

    @Override
    default void onHeaderMoving(com.scwang.smart.refresh.layout.api.RefreshHeader h, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        onHeaderMoving(header(h), isDragging, percent, offset, headerHeight, maxDragHeight);
    }

    @Override
    default void onHeaderReleased(com.scwang.smart.refresh.layout.api.RefreshHeader h, int headerHeight, int maxDragHeight) {
        onHeaderReleased(header(h), headerHeight, maxDragHeight);
    }

    @Override
    default void onHeaderStartAnimator(com.scwang.smart.refresh.layout.api.RefreshHeader h, int headerHeight, int maxDragHeight) {
        onHeaderStartAnimator(header(h), headerHeight, maxDragHeight);
    }

    @Override
    default void onHeaderFinish(com.scwang.smart.refresh.layout.api.RefreshHeader h, boolean success) {
        onHeaderFinish(header(h), success);
    }

    @Override
    default void onFooterMoving(com.scwang.smart.refresh.layout.api.RefreshFooter f, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
        onFooterMoving(footer(f), isDragging, percent, offset, footerHeight, maxDragHeight);
    }

    @Override
    default void onFooterReleased(com.scwang.smart.refresh.layout.api.RefreshFooter f, int footerHeight, int maxDragHeight) {
        onFooterReleased(footer(f), footerHeight, maxDragHeight);
    }

    @Override
    default void onFooterStartAnimator(com.scwang.smart.refresh.layout.api.RefreshFooter f, int footerHeight, int maxDragHeight) {
        onFooterStartAnimator(footer(f), footerHeight, maxDragHeight);
    }

    @Override
    default void onFooterFinish(com.scwang.smart.refresh.layout.api.RefreshFooter f, boolean success) {
        onFooterFinish(footer(f), success);
    }

    @Override
    default void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout layout,
                                com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                                com.scwang.smart.refresh.layout.constant.RefreshState newState) {
        // The cast throws ClassCastException when this listener is set on a 2.x layout that is not
        // the 1.x SmartRefreshLayout, which the 1.x library never needs. RefreshState.from throws
        // IllegalArgumentException for any 2.x state whose name the 1.x enum lacks.
        onStateChanged((RefreshLayout) layout, RefreshState.from(oldState), RefreshState.from(newState));
    }
}
