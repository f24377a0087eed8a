/*
 * Finds HomeShareAlbumFragment's views under the given root, stores them in its fields, and routes
 * clicks on error_view and img_take_photo to onViewClicked through debouncing listeners. unbind
 * nulls those fields, removes the listeners and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.norteren.yun.ui.home.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;
import com.norteren.yun.widgets.ErrorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public class HomeShareAlbumFragment_ViewBinding implements Unbinder {
  private HomeShareAlbumFragment target;

  private View view2131230863;

  private View view2131230931;

  public HomeShareAlbumFragment_ViewBinding(final HomeShareAlbumFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.pullLoading = Utils.findRequiredViewAsType(source, R.id.pull_loading, "field 'pullLoading'", GifImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_view, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LinearLayout.class);
    // The same view serves both as the errorView field and as a click source.
    view = Utils.findRequiredView(source, R.id.error_view, "field 'errorView' and method 'onViewClicked'");
    target.errorView = Utils.castView(view, R.id.error_view, "field 'errorView'", ErrorView.class);
    // Kept so that unbind can remove its listener.
    view2131230863 = view;
    // The Butterknife debouncing listener drops extra clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_take_photo, "method 'onViewClicked'");
    view2131230931 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeShareAlbumFragment target = this.target;
    // target is cleared below, so a second unbind ends up here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nulled fields make the fragment's null checks drop updates that arrive after unbinding.
    target.recyclerView = null;
    target.pullLoading = null;
    target.refreshLayout = null;
    target.loadingView = null;
    target.errorView = null;

    // Removing the listeners releases their references to the fragment.
    view2131230863.setOnClickListener(null);
    view2131230863 = null;
    view2131230931.setOnClickListener(null);
    view2131230931 = null;
  }
}
