/*
 * Binds an AlbumNotifyDetailActivity's views to its fields and sends clicks on five of them to its
 * single setOnViewClick handler. The constructor looks up each view by id under a root view, casts
 * it to the field's type and assigns it, and fails if a required view is missing or has another
 * type. Views that get a click listener are also kept in private fields so unbind can detach them.
 * unbind runs once after binding: it nulls the activity's fields and removes the listeners, and a
 * second call throws.
 */
package com.norteren.yun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;
import com.norteren.yun.emoticon.EmoticonBottomInput;

public class AlbumNotifyDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here means the bindings were already cleared.
   */
  private AlbumNotifyDetailActivity target;

  /**
   * These five fields exist only so unbind can remove each click listener; the activity's own
   * fields hold the cast views separately.
   */
  private View tvDelView;
  private View ivZanView;
  private View tvEditTitleView;
  private View ivCommentView;
  private View tvCommentSendView;

  @UiThread
  public AlbumNotifyDetailActivity_ViewBinding(AlbumNotifyDetailActivity target) {
    // Uses the window's decor view as root, so each id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumNotifyDetailActivity_ViewBinding(final AlbumNotifyDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_photo, "field 'recyclerView'", RecyclerView.class);
    target.tvMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'tvMessageTitle'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    // Bound as a plain View with no cast, unlike the typed lookups around it.
    target.llLikeView = Utils.findRequiredView(source, R.id.ll_like, "field 'llLikeView'");
    target.tvLikePersons = Utils.findRequiredViewAsType(source, R.id.tv_like_persons, "field 'tvLikePersons'", TextView.class);
    target.llCommentLayout = Utils.findRequiredViewAsType(source, R.id.ll_comment_layout, "field 'llCommentLayout'", LinearLayout.class);
    target.llComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'llComment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'tvDel' and method 'setOnViewClick'");
    target.tvDel = Utils.castView(view, R.id.tv_del, "field 'tvDel'", TextView.class);
    tvDelView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that follow one another too quickly.
    // All five listeners pass the clicked view to setOnViewClick, which has to branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zan, "field 'ivZan' and method 'setOnViewClick'");
    target.ivZan = Utils.castView(view, R.id.iv_zan, "field 'ivZan'", ImageView.class);
    ivZanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_title, "field 'tvEditBtn' and method 'setOnViewClick'");
    target.tvEditBtn = Utils.castView(view, R.id.tv_edit_title, "field 'tvEditBtn'", TextView.class);
    tvEditTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    target.emoticonBottomInput = Utils.findRequiredViewAsType(source, R.id.emoticon_bottom_input, "field 'emoticonBottomInput'", EmoticonBottomInput.class);
    // Only a listener is bound here: the activity has no field for this view, so unbind only
    // removes its listener.
    view = Utils.findRequiredView(source, R.id.iv_comment, "method 'setOnViewClick'");
    ivCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment_send, "method 'setOnViewClick'");
    tvCommentSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumNotifyDetailActivity target = this.target;
    // Guards against a second unbind or an unbind after the target was released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first, then listeners are removed through the cached views, so the
    // anonymous listeners stop holding the activity.
    target.recyclerView = null;
    target.tvMessageTitle = null;
    target.tvAuthor = null;
    target.llLikeView = null;
    target.tvLikePersons = null;
    target.llCommentLayout = null;
    target.llComment = null;
    target.tvDel = null;
    target.ivZan = null;
    target.tvEditBtn = null;
    target.emoticonBottomInput = null;

    tvDelView.setOnClickListener(null);
    tvDelView = null;
    ivZanView.setOnClickListener(null);
    ivZanView = null;
    tvEditTitleView.setOnClickListener(null);
    tvEditTitleView = null;
    ivCommentView.setOnClickListener(null);
    ivCommentView = null;
    tvCommentSendView.setOnClickListener(null);
    tvCommentSendView = null;
  }
}
