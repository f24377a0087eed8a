/*
 * Adapter for one album section inside a vlayout DelegateAdapter. Position 0 is a title row with
 * the album date and a select-all control, and positions 1 to n map to albumBean.list entries
 * shown as square grid cells. Selection state is shared with the AlbumBean (editAble, selectedAll
 * and each MediaBean.isSelected) and with selectedMedia. A cell checkbox click updates both the
 * bean and the set, then checkSelectAll keeps the title checkbox in step and the change listener
 * is told. Callbacks for item clicks, long clicks and selection-count changes come from the
 * constructor and the two setters.
 */
package com.norteren.yun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.norteren.lib.utils.DateUtils;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.yun.R;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.utils.ScreenUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 相册适配器
 *
 */

public class AlbumAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Number of grid columns. It also gives the span of the title row and divides the screen width
     * to size the cells.
     */
    private int spanCount = 3;
    /**
     * -1 means the width is not yet computed. The first media bind fills it from the screen width,
     * and the value is kept for the life of the adapter.
     */
    private int itemWidth = -1;
    private boolean mEditable;//是否处于编辑模式
    OnItemClickListener itemClickListener;
    OnItemLongClickListener longClickListener;
    OnSelectedChangeListener selectedChangeListener;
    CenterCrop centerCrop = new CenterCrop();
    RoundedCorners roundedCorners;
    private AlbumBean albumBean;
    /**
     * Within this class, only the cell checkbox handler adds to or removes from this set; the
     * select-all paths change flags on the bean instead.
     */
    public Set<MediaBean> selectedMedia = new HashSet<>();

    public AlbumAdapter(Context context, AlbumBean albumBean, OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        this.albumBean = albumBean;
        // The corner radius of 15dp is converted to pixels once here and reused for every
        // thumbnail load.
        roundedCorners = new RoundedCorners(DensityUtil.dip2px(context,15));
    }

    public void setOnLongClickListener(OnItemLongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener selectedChangeListener){
        this.selectedChangeListener = selectedChangeListener;
    }

    public Set<MediaBean> getSelectMedia(){
        return selectedMedia;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        //网格布局
        GridLayoutHelper layoutHelper = new GridLayoutHelper(spanCount);
        layoutHelper.setAutoExpand(false);//取消自动填充  穿插着排布时使用
        layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getStartPosition is this section's offset in the combined list, and the position
                // here is global. For a section starting at 10, position 10 (the title) spans all
                // 3 columns and positions 11 onward take one column each.
                if (position == getStartPosition()) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is what getItemViewType returns for position 0; every other value builds a media
        // cell.
        if (viewType == 1) {
            //标题
            View titleView = LayoutInflater.from(mContext).inflate(R.layout.item_all_photo_title, parent, false);
            return new TitleHolder(titleView);
        } else {
            //媒体资源
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_all_photo_image, parent, false);
            itemView.findViewById(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑模式下不响应点击
                    if( ((View)itemView.findViewById(R.id.checkbox)).getVisibility()==View.VISIBLE){
                        return;
                    }
                    if (itemClickListener != null) {
                        // The tag is set to the bound MediaBean on each bind, so a recycled view
                        // reports whichever media it currently shows.
                        itemClickListener.onItemClick(v, (MediaBean) itemView.getTag());
                    }
                }
            });
            itemView.findViewById(R.id.iv_image).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick();
                    }
                    // Returning false leaves the long press unconsumed, so normal click handling
                    // may still run when the finger lifts.
                    return false;
                }
            });
            return new MediaHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TitleHolder) {
            final TitleHolder dateHolder = (TitleHolder) viewHolder;
            String dateStr = DateUtils.getDateToString(albumBean.date, "yyyy年MM月dd日");
            dateHolder.textView.setText(dateStr);
            // The label text depends on whether the album type is LOCAL. The label shows only when
            // the album is not in edit mode, and the checkbox below shows only when it is, so at
            // most one of the two is visible.
            dateHolder.tvEnable.setText(albumBean.albumType==AlbumType.LOCAL ? "备份" : "下载" );
            dateHolder.tvEnable.setVisibility(!albumBean.editAble ? View.VISIBLE : View.GONE);
            // Entering selection from the label hides it, shows the checkbox and reports a click
            // with the label as the view and null media. It then marks the whole album selected
            // and tells the change listener.
            dateHolder.tvEnable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateHolder.tvEnable.setVisibility(View.GONE);
                    dateHolder.checkBox.setVisibility(View.VISIBLE);
                    itemClickListener.onItemClick(dateHolder.tvEnable,null);
                    albumBean.setSelectedAll(true);
                    if (selectedChangeListener != null) {
                        selectedChangeListener.onSelectCountChange();
                    }
                }
            });

            // The checked state and its text both come from selectedAll, so a rebind after any
            // refresh shows the current select-all state.
            dateHolder.checkBox.setChecked(albumBean.selectedAll);
            dateHolder.checkBox.setText(albumBean.selectedAll ? "取消" : "选择");
            dateHolder.checkBox.setVisibility(albumBean.editAble ?  View.VISIBLE : View.GONE);
            dateHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isSelected = dateHolder.checkBox.isChecked();
                    dateHolder.checkBox.setText(isSelected ? "取消" : "选择");
                    albumBean.setSelectedAll(isSelected);
                    if (selectedChangeListener != null) {
                        selectedChangeListener.onSelectCountChange();
                    }
                    // The count is list.size() + 1, matching getItemCount, so the title and every
                    // cell rebind from the updated flags. For 5 media items that is positions 0
                    // through 5.
                    AlbumAdapter.this.notifyItemRangeChanged(0, albumBean.list.size() + 1);

                }
            });

        } else if (viewHolder instanceof MediaHolder) {
            MediaHolder mediaHolder = (MediaHolder) viewHolder;
            // Positions here are local to this adapter, and index 0 is the title, so position 1
            // maps to list index 0.
            MediaBean media = albumBean.list.get(position - 1);
            mediaHolder.itemView.setTag(media);

            if (itemWidth == -1) {
                // For example, a 1080-pixel-wide screen divided by 3 columns gives 360-pixel
                // cells.
                itemWidth = ScreenUtils.getWidth(mContext) / spanCount;
            }
            // New params are set on every bind so that width equals height and each cell is
            // square.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
            mediaHolder.itemView.setLayoutParams(layoutParams);


            if (media != null) {

                // Media that is not checkable never shows a checkbox, even in edit mode.
                if (!media.checkable) {
                    mediaHolder.checkBox.setVisibility(View.GONE);
                } else {
                    mediaHolder.checkBox.setChecked(media.isSelected);
                    mediaHolder.checkBox.setVisibility(albumBean.editAble ? View.VISIBLE : View.GONE);
                    // The listener is set again on each bind so that it captures the media
                    // currently bound to this recycled holder.
                    mediaHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<MediaBean> mediaList = albumBean.list;
                            boolean selected = mediaHolder.checkBox.isChecked();
                            // The bean flag is written before checkSelectAll runs so that its scan
                            // of the list sees the new value.
                            media.isSelected = selected;
                            if(selected){
                                selectedMedia.add(media);
                            }else{
                                selectedMedia.remove(media);
                            }
                            checkSelectAll(selected);
                            if (selectedChangeListener != null) {
                                selectedChangeListener.onSelectCountChange();
                            }
                        }
                    });
                }
                // The cloud icon appears only for LOCAL albums whose media also has onCloud set.
                mediaHolder.iconCloud.setVisibility(albumBean.albumType==AlbumType.LOCAL && media.onCloud ? View.VISIBLE : View.GONE);

                String path = media.getThumb();
                // Every branch sets both the play icon and the duration text, because a recycled
                // cell may still show values from a video it held earlier. Images hide both,
                // videos show the icon and the formatted timeLong, and any other type hides both.
                if (media.mediaType == MediaType.Image.type) {
                    mediaHolder.iconPlay.setVisibility(View.GONE);
                    mediaHolder.timeLong.setVisibility(View.GONE);
                } else if (media.mediaType == MediaType.Video.type) {
                    mediaHolder.iconPlay.setVisibility(View.VISIBLE);
                    String time = DateUtils.timeLongToString(media.timeLong);
                    mediaHolder.timeLong.setText(time);
                    mediaHolder.timeLong.setVisibility(View.VISIBLE);
                } else {
                    mediaHolder.iconPlay.setVisibility(View.GONE);
                    mediaHolder.timeLong.setVisibility(View.GONE);
                }

                // Shows the placeholder while loading, loads a half-size thumbnail first, applies
                // center-crop and then rounded corners, and caches the transformed resource on
                // disk.
                Glide.with(mContext).load(path)
                        .placeholder(R.mipmap.default_album_cover)
                        .thumbnail(0.5f)
                        .transform(centerCrop,roundedCorners)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)  //缓存策略
                        .into(mediaHolder.imageView);
            }

        }
    }


    /**
     * 监测LocalMedia是否全部选择
     *
     * @param selected 当前选中是否是选中状态
     */
    private void checkSelectAll(boolean selected) {
        // When an item is selected, the scan returns at the first unselected entry; only when
        // every entry is selected does selectedAll become true and the section refresh. For
        // example, with 3 items and 2 already selected, checking the third sets the flag. When an
        // item is deselected, the flag is cleared and the section refreshed only if the flag was
        // set.
        if (selected) {
            for (int i = 0; i < albumBean.list.size(); i++) {
                if (!albumBean.list.get(i).isSelected) {
                    return;
                }
            }
            albumBean.selectedAll = true;
            AlbumAdapter.this.notifyItemRangeChanged(0, albumBean.list.size() + 1);
        } else {
            if (albumBean.selectedAll) {
                albumBean.selectedAll = false;
                AlbumAdapter.this.notifyItemRangeChanged(0, albumBean.list.size() + 1);
            }

        }


    }


    @Override
    public int getItemCount() {
        // One title row plus one row per media entry, so an empty list still yields 1 for the
        // title.
        return albumBean.list.size() + 1;
    }

    /**
     * Replaces the shared bean and rebinds everything. selectedMedia is left as it is.
     */
    public void setData(AlbumBean albumBean) {
        this.albumBean = albumBean;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        //第一项为标题
        return position == 0 ? 1 : 2;
    }


    private class TitleHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CheckBox checkBox;
        TextView tvEnable;

        public TitleHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_date);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select_all);
            tvEnable = (TextView) itemView.findViewById(R.id.tv_enable);
        }
    }

    private class MediaHolder extends RecyclerView.ViewHolder {
        /**
         * This field hides RecyclerView.ViewHolder.itemView, so mediaHolder.itemView in
         * onBindViewHolder is the R.id.item_view view found below.
         */
        RelativeLayout itemView;
        ImageView imageView;
        ImageView iconPlay;
        TextView timeLong;
        CheckBox checkBox;
        ImageView iconCloud;

        public MediaHolder(View itemView) {
            super(itemView);
            this.itemView = (RelativeLayout) itemView.findViewById(R.id.item_view);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            iconCloud = (ImageView) itemView.findViewById(R.id.iv_on_cloud);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            iconPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            timeLong = (TextView) itemView.findViewById(R.id.tv_time_long);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, MediaBean media);
    }

    public interface OnSelectedChangeListener {
        void onSelectCountChange();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick();
    }
}
