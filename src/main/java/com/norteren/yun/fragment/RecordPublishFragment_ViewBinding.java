/*
 * Wires a RecordPublishFragment to its inflated layout under ButterKnife's Unbinder contract. The
 * constructor looks up each required view in source and stores typed references in the fragment's
 * fields. Clicks on the publish button, the title back area and the delete view all go to the
 * fragment's single setOnClick handler. unbind reverses this by clearing those fields and
 * listeners, and may be called only once per binding.
 */
package com.norteren.yun.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class RecordPublishFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which nulls it first so that a second unbind fails fast.
     */
    private RecordPublishFragment target;

    /**
     * The three clickable views are kept here because unbind must detach their listeners, and the
     * back and delete views have no field on the fragment.
     */
    private View titleBackView;
    private View publishBtnView;
    private View deleteView;

    public RecordPublishFragment_ViewBinding(final RecordPublishFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from source or the view is not of the given
        // class; the quoted text names the member in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
        target.tvPhotoCount = Utils.findRequiredViewAsType(source, R.id.tv_photo_count, "field 'tvPhotoCount'", TextView.class);
        target.checkBoxShare = Utils.findRequiredViewAsType(source, R.id.checkbox_share, "field 'checkBoxShare'", CheckBox.class);
        target.etTitleTag = Utils.findRequiredViewAsType(source, R.id.et_title_tag, "field 'etTitleTag'", TextView.class);
        target.tvAlbumTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_title, "field 'tvAlbumTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_publish_btn, "field 'tvPublishBtn' and method 'setOnClick'");
        target.tvPublishBtn = Utils.castView(view, R.id.tv_publish_btn, "field 'tvPublishBtn'", TextView.class);
        publishBtnView = view;
        // The debouncing listener drops repeat clicks that arrive before the previous click has
        // been handled, so one tap reaches setOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setOnClick(view);
            }
        });
        target.rlAlbumItem = Utils.findRequiredViewAsType(source, R.id.rl_album_item, "field 'rlAlbumItem'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_title_back, "method 'setOnClick'");
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setOnClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_delete, "method 'setOnClick'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setOnClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        RecordPublishFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvPhotoCount = null;
        target.checkBoxShare = null;
        target.etTitleTag = null;
        target.tvAlbumTitle = null;
        target.tvPublishBtn = null;
        target.rlAlbumItem = null;

        // Removing the listeners drops the anonymous classes that capture the fragment, so the
        // views no longer keep it reachable.
        publishBtnView.setOnClickListener(null);
        publishBtnView = null;
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
