/*
 * Single-row section adapter that shows an album's date and a select-all checkbox in a linear
 * vlayout section. Unlike the title row in AlbumAdapter, its checkbox writes selectedAll and every
 * MediaBean.isSelected directly on the shared AlbumBean. It then refreshes and notifies the
 * selection listener. The bean comes from the constructor or setData, and its editAble flag
 * decides whether the checkbox shows.
 */
package com.norteren.yun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.norteren.lib.utils.DateUtils;
import com.norteren.yun.R;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;

import java.util.Iterator;

public class AlbumHeaderAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>  {

    private Context mContext;
    private boolean mEditable;//是否处于编辑模式
    AlbumAdapter.OnItemClickListener itemClickListener;
    AlbumAdapter.OnSelectedChangeListener selectedChangeListener;
    private AlbumBean albumBean;
    public void setOnSelectedChangeListener(AlbumAdapter.OnSelectedChangeListener selectedChangeListener){
        this.selectedChangeListener = selectedChangeListener;
    }

    public AlbumHeaderAdapter(Context context, AlbumBean albumBean, AlbumAdapter.OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        this.albumBean = albumBean;
    }


    public void setEditAble(boolean editable) {
        this.mEditable = editable;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        //线形排列
        LinearLayoutHelper  layoutHelper = new LinearLayoutHelper();
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //标题
        View titleView = LayoutInflater.from(mContext).inflate(R.layout.item_all_photo_title, parent, false);
        return new TitleHolder(titleView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TitleHolder) {
            final TitleHolder dateHolder = (TitleHolder) viewHolder;

            // Formats the album date with a year-month-day pattern, the same one AlbumAdapter uses
            // for its title.
            String dateStr = DateUtils.getDateToString(albumBean.date, "yyyy年MM月dd日");

            dateHolder.textView.setText(dateStr);
            // Visibility follows the bean's editAble flag, and the checked state follows
            // selectedAll, so a rebind reflects the shared state.
            dateHolder.checkBox.setVisibility(albumBean.editAble ?  View.VISIBLE : View.GONE);
            dateHolder.checkBox.setChecked(albumBean.selectedAll);
            dateHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isSelected = dateHolder.checkBox.isChecked();
                    // Sets the album flag and then every item's isSelected to the checkbox state.
                    // Any adapter bound to the same list sees the change on its next bind.
                    albumBean.selectedAll = isSelected;
                    Iterator<MediaBean>  iterator = albumBean.list.iterator();
                    while (iterator.hasNext()){
                        iterator.next().isSelected = isSelected;
                    }
                    AlbumHeaderAdapter.this.notifyItemRangeChanged(0, albumBean.list.size() + 1);
                    // The listener is called after the flags and the refresh, so it reads the
                    // updated selection.
                    selectedChangeListener.onSelectCountChange();

                }
            });
        }
    }


    public void setSelectAll(boolean selectAll){
    }

    @Override
    public int getItemCount() {
        // This section always holds exactly one row, whatever the album contents.
        return 1;
    }
    public void setData(AlbumBean albumBean) {
        // Swaps the shared bean and rebinds the single row from it.
        this.albumBean = albumBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The one view type matches the single title layout built in onCreateViewHolder.
        return 1;
    }


    private class TitleHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CheckBox checkBox;

        public TitleHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_date);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select_all);
        }
    }






}
