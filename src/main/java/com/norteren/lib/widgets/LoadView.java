/*
 * Overlay for a content area with three mutually exclusive panels: loading, empty and error. It
 * inflates them from one layout, and each show method records a type and calls show(), which makes
 * this view visible with only that panel. The setters change a panel's text or image at any time.
 * Taps on the empty or error panel pass that panel's type to the refresh listener so the caller
 * can retry. The loading panel has no tap handling, and dimiss hides the whole view.
 */
package com.norteren.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.lib.R;

import pl.droidsonroids.gif.GifImageView;

public class LoadView extends RelativeLayout {

    public static final int LOADING = 1;
    public static final int EMPTY = 2;
    public static final int ERROR = 3;

    /**
     * Zero until a show method runs, and from then on always one of LOADING, EMPTY or ERROR.
     */
    private int viewType;

    private View LoadLayout;
    private TextView tvLoading;
    private GifImageView ivLoading;

    private View emptyLayout;
    private TextView tvEmpty;
    private ImageView ivEmpty;

    private View errorLayout;
    private TextView tvError;
    private ImageView ivError;

    private OnRefreshListener clickListener;

    public LoadView(Context context) {
        super(context);
        initView(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout with this view as its parent, so the findViewById calls below search
        // the inflated children.
        inflate(context, R.layout.loading_empty_view, this);

        emptyLayout = findViewById(R.id.ll_empty);
        tvEmpty = findViewById(R.id.tv_empty);
        ivEmpty = findViewById(R.id.iv_empty);
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.OnClick(EMPTY);
                }
            }
        });

        // The loading panel gets no click listener, so taps during loading are not reported.
        LoadLayout = findViewById(R.id.ll_loading);
        tvLoading = findViewById(R.id.tv_loading);
        ivLoading = findViewById(R.id.iv_loading);


        errorLayout = findViewById(R.id.ll_error);
        tvError = findViewById(R.id.tv_error);
        ivError = findViewById(R.id.iv_error);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.OnClick(ERROR);
                }
            }
        });
    }


    public void showLoading() {
        viewType = LOADING;
        show();
    }

    public void setLoadingImage(int res) {
        ivLoading.setImageResource(res);
    }

    public void setLoadingText(String text) {
        tvLoading.setText(text);
    }


    public void showEmpty() {
        viewType = EMPTY;
        show();
    }

    public void setEmptyImage(int res) {
        ivEmpty.setImageResource(res);
    }

    public void setEmptyText(String text) {
        tvEmpty.setText(text);
    }


    public void showError() {
        viewType = ERROR;
        show();
    }

    public void setErrorImage(int res) {
        ivError.setImageResource(res);
    }

    public void setErrorText(String text) {
        tvError.setText(text);
    }

    /**
     * Makes the whole view visible again, since dimiss may have hidden it, then shows exactly one
     * panel and sets the other two to GONE.
     */
    private void show() {
        setVisibility(View.VISIBLE);
        switch (viewType) {
            case LOADING:
                LoadLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case EMPTY:
                emptyLayout.setVisibility(View.VISIBLE);
                LoadLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
            case ERROR:
                errorLayout.setVisibility(View.VISIBLE);
                LoadLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.clickListener = listener;
    }

    public void dimiss() {
        setVisibility(View.GONE);
    }

    /**
     * Receives EMPTY or ERROR, depending on which panel was tapped.
     */
    public interface OnRefreshListener {
        public void OnClick(int VIEW_TYPE);
    }
}
