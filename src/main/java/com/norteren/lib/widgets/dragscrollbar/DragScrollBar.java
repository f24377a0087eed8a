/*
 * Provides a vertical fast-scroll bar for a RecyclerView: a handle that follows the list's scroll
 * position, shows a label from the adapter, and can be dragged to scroll the list. Each scroll
 * event adds its dy to an offset that places the handle and refreshes its label. Drags on the bar
 * are scaled and fed back into the list through scrollBy, which in turn fires those scroll events.
 * The bar slides in when scrolling or touching starts and slides out one second after both stop,
 * using a main-thread handler so a new fade-in cancels a pending fade-out. setRecyclerView must be
 * called before layout, and setScrollHeight supplies the total content height that every position
 * ratio depends on.
 */
package com.norteren.lib.widgets.dragscrollbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.norteren.lib.utils.DensityUtil;

public class DragScrollBar extends RelativeLayout {

    /**
     * Total content height set by the caller; minus the RecyclerView's height it gives the
     * scrollable range, and if that range is not positive the handle is hidden at layout.
     */
    int scrollHeight;
    /**
     * Starts true, so a down on the bar is refused until a scroll has slid it in; it becomes true
     * again only when a delayed fade-out actually runs.
     */
    protected boolean hidden = true;
    /**
     * True between an accepted down on the bar and its up or cancel, so the list going idle
     * meanwhile does not schedule a fade-out.
     */
    private boolean onTouch = false;
    private HandleView handleThumb;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * While set, fadeIn no longer slides the bar back in.
     */
    private boolean hiddenByUser = false;
    /**
     * When true, touches anywhere on the bar are valid and both offset getters return 0.
     */
    private boolean draggableFromAnywhere;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds at most the one pending fade-out; both fade methods clear it before acting.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ScrollMode scrollMode;

    public void setDraggableFromAnywhere(boolean draggableFromAnywhere) {
        this.draggableFromAnywhere = draggableFromAnywhere;
    }

    enum ScrollMode {FIRST_VISIBLE, LAST_ELEMENT}

    boolean held = false;
    /**
     * Y of the last touch that produced a scroll; small moves are measured against it until they
     * pass the threshold.
     */
    float lastDownY;
    float downY;
    float totalMoveY;
    float handleOffset = 0; // distance of the grab point from handle.getY()
    float indicatorOffset = 0;

    public DragScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The handle is added as a child aligned to the right edge.
        addView(setUpHandle(context));
    }

    public DragScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // generalSetup hides the list's own scrollbar, attaches the scroll listener, looks for a
        // SwipeRefreshLayout ancestor and starts the bar GONE; the ancestor search finds nothing
        // if this bar has no parent yet.
        generalSetup();
    }


    /**
     * set the mode of finding scroll position. either take the first item of
     * the recyclerview or the last.
     *
     */
    public void setScrollMode(ScrollMode scrollMode) {
        // A null mode behaves like LAST_ELEMENT, since only FIRST_VISIBLE is tested.
        this.scrollMode = scrollMode;
    }


    public void setScrollHeight(int height) {
        scrollHeight = height;
    }


    HandleView setUpHandle(Context context) {
        // The handle keeps a reference back to this bar.
        handleThumb = new HandleView(context,DragScrollBar.this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        handleThumb.setLayoutParams(params);
        return handleThumb;
    }


    private void generalSetup() {
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerViewScrollListener());
        identifySwipeRefreshParents();
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first, so their measured widths are ready for the
        // loop below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = DensityUtil.dip2px(getContext(), 120);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();
        int width = 0;

        // width is the widest child, height follows the parent's spec
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            width = Math.max(width, child.getMeasuredWidth());
        }

        setMeasuredDimension(width, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout fails unless a RecyclerView was set, except in the layout editor preview.
        if (recyclerView == null && !this.isInEditMode()) {
            throw new RuntimeException("You need to set a recyclerView for the scroll bar, either in the XML or using setRecyclerView().");
        }

        if (!this.isInEditMode()) {
            // With content no taller than the list there is nothing to scroll, so the handle is
            // hidden.
            if (getAvailableScrollHeight() <= 0) {
                handleThumb.setVisibility(GONE);
            } else {
                handleThumb.setVisibility(VISIBLE);
            }
        }
    }


    public void setScrollBarHidden(boolean hiddenByUser) {
        this.hiddenByUser = hiddenByUser;
        if (hiddenByUser) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    float getHandleOffset() {
        return draggableFromAnywhere ? 0 : handleOffset;
    }

    float getIndicatorOffset() {
        return draggableFromAnywhere ? 0 : indicatorOffset;
    }

    OnActionDownListener downListener;

    public void setOnActionDownListener(OnActionDownListener listener) {
        this.downListener = listener;
    }

    public interface OnActionDownListener {
        void onTouchDown();
    }

    /**
     * Anywhere counts when draggableFromAnywhere; otherwise the touch's y must lie between the
     * handle's top and bottom edges.
     */
    protected boolean validTouch(MotionEvent event) {
        return draggableFromAnywhere || (event.getY() >= handleThumb.getY() && event.getY() <= handleThumb.getY() + handleThumb.getHeight()
                && event.getX() >= 0 && event.getX() <= event.getX() + handleThumb.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // don't respond to touch events while the scroll bar is hidden

        Log.i("scrollBar", " event = " + event.getAction());
        boolean valid = validTouch(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down means no further events of this gesture arrive here, so
                // move and up are only seen after a down accepted on a visible bar.
                if (hidden)
                    return false;
                if (!valid)
                    return false;
                onTouch = true;
                float y = event.getY();
                lastDownY = y;
                fadeIn();
                if (downListener != null) {
                    downListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float move = event.getY() - lastDownY;
                // Moves of 3 px or less are skipped and lastDownY stays put, so slow drags build
                // up until they pass the threshold.
                if (Math.abs(move) > 3) {
                    totalMoveY += move;
                    // Finger travel is scaled from bar pixels to content pixels: with 1000 px of
                    // scrollable content and 700 px of free bar, a 10 px drag scrolls the list
                    // about 14 px; the resulting onScrolled then moves the handle.
                    move = (float) getAvailableScrollHeight() / getAvailableScrollBarHeight() * move;
                    recyclerView.scrollBy(0, (int) move);
                    lastDownY = event.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.i("scrollBar", "  ACTION_UP");
                // onTouch is cleared so later idle states may fade the bar, and the hide is
                // scheduled one second out.
                onTouch = false;
                fadeOut();
                break;
        }
        return true;
    }

    public void fadeIn() {
        setVisibility(View.VISIBLE);
        // Cancelling the pending fade-out keeps the bar shown if touching or dragging resumes
        // within the second; hidden is still false then, so no slide-in replays.
        handler.removeCallbacksAndMessages(null);
        if (hidden && !hiddenByUser) {
            hidden = false;
            // Slides from one own width to the right back into place over 150 ms; fill-after keeps
            // the end position.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, getHideRatio(),
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            translateAnimation.setDuration(150);
            translateAnimation.setFillAfter(true);
            startAnimation(translateAnimation);
            handleThumb.getTextView().setVisibility(View.VISIBLE);
        }
    }

    private float getHideRatio() {
        return 1f;
    }

    public void fadeOut() {
        handler.removeCallbacksAndMessages(null);
        // hidden is set only when the delayed runnable runs, so a fadeIn within that second leaves
        // the bar in place.
        if (!hidden) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Slides out by its own width to the right; fill-after keeps it off-screen
                    // while its visibility stays unchanged.
                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                            Animation.RELATIVE_TO_SELF, getHideRatio(), Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
                    translateAnimation.setDuration(150);
                    translateAnimation.setFillAfter(true);
                    startAnimation(translateAnimation);
                    hidden = true;
                }
            }, 1000);

        }
    }

    class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // constant sums every dy, so it equals the list's offset only if it started at zero
            // with the list at the top.
            constant = constant + dy;
            Log.d("ACTION_MOVE", " dy =" + dy + "  RecyclerView.OnScrollListener:" + constant);

            /**
             * Scrolls the handle and state indicator.
             */
            scrollHandleAndIndicator();

            /**
             * Checks if there are any SwipeRefreshLayout parents and disables them when
             * needed in order to allow for dragging.
             */
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                // The cast expects a LinearLayoutManager or subclass. Pull-to-refresh stays
                // enabled only while item 0 is fully visible, so dragging the bar further down is
                // not taken as a refresh gesture.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                fadeIn();
            }
            // An idle state while the finger is still on the bar does not fade it; the later
            // ACTION_UP does.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !onTouch) {
                fadeOut();
            }
            Log.d("scrollBar", "newState =" + newState + " onTouch =" + onTouch);
        }
    }

    /**
     * Accumulated vertical scroll offset of the RecyclerView.
     */
    private int constant;

    /**
     * The percentage of the container that has been scrolled.
     */
    private float currentScrollPercent = 0f;
    private float previousScrollPercent = 0f;
    private float fastScrollSnapPercent = 0f;

    void identifySwipeRefreshParents() {

        boolean searching = true;

        // Walks up from the direct parent and keeps the nearest SwipeRefreshLayout ancestor;
        // reaching the root leaves the field unchanged, and with no parent it returns at once.
        ViewParent p = getParent();
        if (p == null) {
            return;
        }
        while (searching) {
            if (p instanceof SwipeRefreshLayout) {
                swipeRefreshLayout = (SwipeRefreshLayout) p;
            } else if (p.getParent() != null) {
                p = p.getParent();
                continue;
            }
            searching = false;
        }
    }

    private void scrollHandleAndIndicator() {

        int scrollHandlePosiotn = (int) getScrollPosition();
        handleThumb.setY(scrollHandlePosiotn);
        handleThumb.invalidate();
        int lastElement = getIndicatorPosition();

        setThumbText(lastElement);
    }


    private int getIndicatorPosition() {
        int lastElement = 0;
        // Falls back to the adapter position of the first attached child; a LinearLayoutManager or
        // subclass gives the first or last visible item per scroll mode instead.
        View lastChild = recyclerView.getChildAt(0);
        lastElement = recyclerView.getChildAdapterPosition(lastChild);

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lllm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (scrollMode == ScrollMode.FIRST_VISIBLE) {
                return lllm.findFirstVisibleItemPosition();
            } else {
                lastElement = lllm.findLastVisibleItemPosition();
            }
        }
        return lastElement;
    }

    protected void onScroll() {

    }


    void setThumbText(int position) {

        // Stays "Error" if the adapter throws IndexOutOfBoundsException for this position.
        String text = "Error";

        try {
            // The adapter must implement ICustomAdapter; a null adapter passes the cast and is
            // caught just below.
            ICustomAdapter adapter = (ICustomAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                Log.e("MaterialScrollBarLib", "The adapter for your recyclerView has not been set; skipping indicator layout.");
                return;
            }
            text = adapter.getCustomStringForElement(position);
        } catch (IndexOutOfBoundsException ignored) {
        }

        if (handleThumb.getTextView() == null)
            return;
        // Skips setText when the label is unchanged, so scroll events with the same label cause no
        // text update.
        if (!handleThumb.getTextView().getText().equals(text))
            handleThumb.setText(text);
    }

    private float getScrollPosition() {
        // With padding 0, constant 500, scrollHeight 2000 and a 1000 px list the ratio is 0.5; an
        // 800 px bar with a 100 px handle has 700 px free, giving handle y 350.
        float real = (float) (getPaddingTop() + constant);
        float maxScroll = (float) (getAvailableScrollHeight());
        float totalArea = getAvailableScrollBarHeight();
        // get the scroll position as a percentage of the total content.
        // this is then multiplied by the total height available for scrolling in the scroll bar
        return (real / maxScroll) * totalArea;
    }

    int getAvailableScrollBarHeight() {
        // The range the handle's top can travel inside the bar.
        return getHeight() - handleThumb.getHeight();
    }


    /**
     * @return the total available scroll height in the parent RecyclerView
     */
    private int getAvailableScrollHeight() {
        int parentHeight = recyclerView.getHeight();
        Log.i("wz", "scrollHeight=" + scrollHeight);
        return scrollHeight - parentHeight;
    }

    /**
     * @return Get the total number of rows in the adapter
     */
    private int getRowCount() {
        // Grids count rows as items divided by spans rounded up: 10 items in 3 spans give 4 rows.
        int itemCount = recyclerView.getLayoutManager().getItemCount();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
            itemCount = (int) Math.ceil((double) itemCount / (double) glm.getSpanCount());
        }
        return itemCount;
    }
}
