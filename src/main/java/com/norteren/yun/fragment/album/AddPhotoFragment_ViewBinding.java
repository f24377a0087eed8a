/*
 * Binds an AddPhotoFragment to its layout with ButterKnife. The constructor fills recyclerView,
 * tvCommit and scrollBar from source and routes debounced clicks on the commit view to setOnClick.
 * unbind clears these and the listener, and fails if it is called twice.
 */
package com.norteren.yun.fragment.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.R;

public class AddPhotoFragment_ViewBinding implements Unbinder {
    private AddPhotoFragment target;

    private View commitView;

    public AddPhotoFragment_ViewBinding(final AddPhotoFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'setOnClick'");
        target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
        // Kept so that unbind can remove the click listener, which holds a reference to the
        // fragment.
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setOnClick(view);
            }
        });
        target.scrollBar = Utils.findRequiredViewAsType(source, R.id.scroll_bar, "field 'scrollBar'", DragScrollBar.class);
    }

    @Override
    public void unbind() {
        AddPhotoFragment target = this.target;
        // target is nulled before clearing, so a second unbind throws instead of touching views
        // that are already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvCommit = null;
        target.scrollBar = null;

        commitView.setOnClickListener(null);
        commitView = null;
    }
}
