/*
 * Shows a bottom dialog with a four-column grid of media thumbnails and a progress bar counting
 * how many of those items are done. setMediaBeanList installs an adapter on the grid view looked
 * up in initView, so it relies on initView having run first. refreshProgress then turns a finished
 * count into a percentage and a "done/total" label against that same list. The close button
 * notifies an optional listener and then dismisses the dialog.
 */
package com.norteren.yun.widgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.yun.R;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.utils.GlideApp;

import java.util.List;

public class ShareProgressDialog extends BottomDialog {
    private RecyclerView recyclerView;
    private View rl_close;
    List<MediaBean> mediaBeanList;
    private int progress;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private OnCloseListener closeListener;
    private View root_view;

    public ShareProgressDialog(Context context) {
        super(context);
        // Outside taps can't close the dialog, so it isn't dismissed that way without
        // closeListener being told.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        root_view = findViewById(R.id.root_view);
        // Builds the white rounded background in code; 12 dp is converted to pixels for the corner
        // radius.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DensityUtil.dip2px(getContext(),12));
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        root_view.setBackground(gradientDrawable);

        rl_close = findViewById(R.id.rl_close);
        tvProgress = findViewById(R.id.tv_progress_present);

        progressBar = findViewById(R.id.progress_share_upload);
        recyclerView = findViewById(R.id.recycle_view_share);
        // Four columns, matching spanCount in the adapter, which sizes each cell as a quarter of
        // the screen width.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog is dismissed either way, after the callback
                // runs.
                if (closeListener != null) {
                    closeListener.onClose();
                }
                dismiss();
            }
        });
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setMediaBeanList(List<MediaBean> mediaBeanList) {
        this.mediaBeanList = mediaBeanList;
        // A new list resets the stored count to zero, but the bar and label keep showing their old
        // values until refreshProgress is called.
        progress = 0;
        // A null list leaves any earlier adapter on the grid, and refreshProgress then does
        // nothing.
        if (mediaBeanList != null) {
            ShareProgressAdapter adapter = new ShareProgressAdapter(mediaBeanList);
            recyclerView.setAdapter(adapter);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void refreshProgress(int p) {
        // Guards the division below; with no list, the stored progress is also left unchanged.
        if (mediaBeanList == null || mediaBeanList.size() == 0) {
            return;
        }
        progress = p;
        // Integer percentage rounded down, for example 3 of 8 items gives 300 / 8 = 37.
        int present = p * 100 / mediaBeanList.size();
        progressBar.setProgress(present);
        tvProgress.setText(p + "/" + mediaBeanList.size());
    }

    public interface OnCloseListener {
        public void onClose();
    }

    class ShareProgressAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
        private int spanCount = 4;
        /**
         * Square cell side in pixels, fixed when the adapter is built; a 1080-pixel-wide screen
         * gives 1080 / 4 = 270.
         */
        private int itemWidth = getContext().getResources().getDisplayMetrics().widthPixels / spanCount;

        public ShareProgressAdapter(List<MediaBean> data) {
            super(R.layout.item_publish_media, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MediaBean item) {
            // The play badge is visible only for items whose mediaType equals the video type.
            helper.setGone(R.id.iv_play, item.mediaType == MediaType.Video.type);
            helper.getView(R.id.item_view).setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
            ImageView ivThumbnail = helper.getView(R.id.iv_thumbnail);
            // The item layout also has an add-item part, which is hidden here because this grid
            // only displays media.
            helper.getView(R.id.ll_add_data).setVisibility(View.GONE);
            ivThumbnail.setVisibility(View.VISIBLE);

            String showPath = item.getShowPath();
            // Glide first shows a thumbnail at 10% size, then loads the full image from
            // getShowPath.
            GlideApp.with(ivThumbnail)
                    .load(showPath)
                    .thumbnail(0.1f)
                    .into(ivThumbnail);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_share_progress;
    }
}
