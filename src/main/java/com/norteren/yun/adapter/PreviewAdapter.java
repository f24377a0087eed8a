/*
 * Shows media thumbnails by loading each item's display path through Glide with a 10% thumbnail
 * pass, and shows a play icon only on video items.
 */
package com.norteren.yun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.yun.R;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;

import java.util.List;

public class PreviewAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    public PreviewAdapter(List<MediaBean> data) {
        super(R.layout.item_video_list, data);
    }

    @Override public MediaBean getItem(int position) {
        return super.getItem(position);
    }

    @Override protected View getItemView(int position, ViewGroup parent) {
        return super.getItemView(position, parent);
    }

    @Override protected void convert(BaseViewHolder holder, MediaBean item) {
        ImageView imageView= holder.getView(R.id.image_cover);
        imageView.setAdjustViewBounds(true);
        // Both branches load getShowPath the same way; media type only affects the play icon
        // below.
        if(item.mediaType==MediaType.Video.type){
            String path=item.getShowPath();
            Glide.with(imageView).load(path).thumbnail(0.1f).into(imageView);
        }else{
            Glide.with(imageView).load(item.getShowPath()).thumbnail(0.1f).into(imageView);
        }

        // Registering the play icon as a child click lets the host's item-child listener tell a
        // play tap apart from a tap on the row.
        holder.addOnClickListener(R.id.icon_play);
        int videoIsVisibility=item.mediaType==MediaType.Video.type?View.VISIBLE:View.GONE;
        holder.getView(R.id.icon_play).setVisibility(videoIsVisibility);
    }

    /**
     * Configures a 300 by 400 override, center crop and DiskCacheStrategy.ALL, which caches both
     * the source data and the transformed image on disk.
     */
    public static RequestOptions buildOptions() {
        RequestOptions options = new RequestOptions();
        RequestOptions requestOptions = options.override(300, 400);
        requestOptions.centerCrop();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        return options;
    }
}
