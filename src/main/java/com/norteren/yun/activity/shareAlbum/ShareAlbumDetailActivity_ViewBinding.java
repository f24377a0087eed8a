/*
 * Binds ShareAlbumDetailActivity's layout views into its fields by id and, in unbind, clears them
 * again. The only click handler set up is on the add-media image, which calls target.setOnClick.
 * Most views are bound as fields only. Any missing id or wrong view type makes the constructor
 * fail, so the layout must contain every view listed here.
 */
package com.norteren.yun.activity.shareAlbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;
import com.norteren.yun.emoticon.EmoticonBottomInput;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public class ShareAlbumDetailActivity_ViewBinding implements Unbinder {
  private ShareAlbumDetailActivity target;

  private View imgAddMediaView;

  /**
   * Uses the window's decor view as the lookup root, so this only works after the activity has set
   * its content view.
   */
  public ShareAlbumDetailActivity_ViewBinding(ShareAlbumDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup passes a description of the field, which appears in the error if the view is
   * missing or cannot be cast.
   */
  public ShareAlbumDetailActivity_ViewBinding(final ShareAlbumDetailActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_album_detail, "field 'recyclerView'", RecyclerView.class);
    target.pullLoading = Utils.findRequiredViewAsType(source, R.id.pull_loading, "field 'pullLoading'", GifImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LinearLayout.class);
    View view;
    // This view is bound as the imgAddMedia field and is also wired for clicks, so it is kept in
    // imgAddMediaView for unbind.
    view = Utils.findRequiredView(source, R.id.img_add_media, "field 'imgAddMedia' and method 'setOnClick'");
    target.imgAddMedia = Utils.castView(view, R.id.img_add_media, "field 'imgAddMedia'", ImageView.class);
    imgAddMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    // imgBack is bound as a field only; no listener is set on it here, so any back handling must
    // be attached by the activity itself.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.rlToolbarBg = Utils.findRequiredViewAsType(source, R.id.rl_title_bg, "field 'rlToolbarBg'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The bottom input is an EmoticonBottomInput, and the cast fails if the layout declares a
    // different view class under this id.
    target.emoticonBottomInput = Utils.findRequiredViewAsType(source, R.id.ll_bottom_input_view, "field 'emoticonBottomInput'", EmoticonBottomInput.class);
    target.ivCommentFace = Utils.findRequiredViewAsType(source, R.id.iv_comment_face, "field 'ivCommentFace'", ImageView.class);
    target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);
  }

  /**
   * Nulling target before the clearing work means a repeated unbind throws IllegalStateException
   * instead of silently passing.
   */
  @Override
  public void unbind() {
    ShareAlbumDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.pullLoading = null;
    target.refreshLayout = null;
    target.loadingView = null;
    target.imgAddMedia = null;
    target.imgBack = null;
    target.rlToolbar = null;
    target.rlToolbarBg = null;
    target.tvTitle = null;
    target.emoticonBottomInput = null;
    target.ivCommentFace = null;
    target.tvUploadCount = null;

    // Removing the listener drops the anonymous handler's reference to the activity; this is the
    // only listener this binding owns.
    imgAddMediaView.setOnClickListener(null);
    imgAddMediaView = null;
  }
}
