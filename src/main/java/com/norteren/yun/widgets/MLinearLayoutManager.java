/*
 * Turns a vertical RecyclerView into a pager: a PagerSnapHelper settles scrolling on one child,
 * and the listener hears three kinds of event. onInitComplete comes once, after the first layout
 * that has children; onPageSelected comes whenever scrolling goes idle on a snapped view;
 * onPageRelease comes as each child is detached, with its direction taken from the last scroll
 * delta. Events that arrive while no listener is set are dropped, and that includes the one init
 * event.
 */
package com.norteren.yun.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical one-item-per-page layout: snaps with a PagerSnapHelper and reports page changes.
 */
public class MLinearLayoutManager extends LinearLayoutManager {

    public interface OnViewPagerListener {
        void onInitComplete();

        void onPageRelease(boolean isNext, int position);

        void onPageSelected(int position, boolean isBottom);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    private RecyclerView recyclerView;
    private boolean initialised;
    private int drift;

    public MLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Stops the snap helper and the child listener from being attached twice when the same
        // RecyclerView is attached to the window again.
        if (recyclerView == view) return;
        recyclerView = view;
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                // isNext is true when the last scroll delta was zero or positive, that is, towards
                // later items; a delta of -120 reports false.
                if (listener != null) listener.onPageRelease(drift >= 0, getPosition(child));
            }
        });
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (!initialised && getChildCount() > 0) {
            initialised = true;
            if (listener != null) listener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            View view = snapHelper.findSnapView(this);
            if (view != null) {
                int position = getPosition(view);
                // isBottom is true only for the last adapter item: with 5 items, that is position
                // 4.
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before scrolling, so the detach callbacks that this scroll's recycling triggers
        // see its direction.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
