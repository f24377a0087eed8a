/*
 * Builds and keeps the per-day adapters for a media grid, and tracks selection state on the shared
 * AlbumBean and MediaBean objects. createAdapters sets the album list that every other method
 * walks, so those methods see no data until it has run. setEditAble, setSelectAll and
 * getSelectMedia then read or write the isSelected and selectedAll flags on those beans and
 * refresh the DelegateAdapter passed in.
 */
package com.norteren.yun.fragment.album;

import android.content.Context;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.norteren.yun.adapter.AlbumAdapter;
import com.norteren.yun.adapter.AlbumHeaderAdapter1;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewAdapters {
    private List<AlbumBean> myAlbumList = new ArrayList<>();
    private Context context;
    private AlbumAdapter.OnItemClickListener itemClickListener;
    private AlbumAdapter.OnItemLongClickListener longClickListener;
    private AlbumAdapter.OnSelectedChangeListener selectedChangeListener;
    private boolean editAble;
    AlbumHeaderAdapter1 headerAdapter1;

    private List<DelegateAdapter.Adapter> adapterList = new ArrayList<>();
    /**
     * Keyed by day timestamp, so a later createAdapters call reuses the adapter for a day and only
     * swaps its data; entries for days no longer present stay in the map.
     */
    private Map<Long, DelegateAdapter.Adapter> adapterMap = new HashMap<>();
    private Map<Long, DelegateAdapter.Adapter> headerMap = new HashMap<>();
    private Set<MediaBean> selectedMedia = new HashSet<>();
    private DelegateAdapter mDelegateAdapter;

    public ViewAdapters(Context context, DelegateAdapter delegateAdapter, AlbumAdapter.OnItemClickListener listener) {
        this.context = context;
        itemClickListener = listener;
        mDelegateAdapter = delegateAdapter;

    }

    public void setOnLongClickListener(AlbumAdapter.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnSelectedChangeListener(AlbumAdapter.OnSelectedChangeListener changeListener) {
        this.selectedChangeListener = changeListener;
    }

    /**
     * Rebuilds adapterList in place and returns that same list instance. A header adapter leads
     * the list only when the first group is a CLOUD album, and it is created once and reused. An
     * empty input list yields an empty result.
     */
    public List<DelegateAdapter.Adapter> createAdapters(List<AlbumBean> list) {
        this.myAlbumList = list;
        adapterList.clear();
        int size = list.size();
        if (size > 0 && list.get(0).albumType == AlbumType.CLOUD) {
            if (headerAdapter1 == null) {
                headerAdapter1 = new AlbumHeaderAdapter1(context);
            }
            adapterList.add(headerAdapter1);
        }
        for (int i = 0; i < myAlbumList.size(); i++) {
            AlbumBean albumBean = myAlbumList.get(i);
            DelegateAdapter.Adapter adapter1 = adapterMap.get(albumBean.date);
            AlbumAdapter albumAdapter;
            if (adapter1 == null) {
                albumAdapter = new AlbumAdapter(context, albumBean, itemClickListener);
                albumAdapter.setOnLongClickListener(longClickListener);
                albumAdapter.setOnSelectedChangeListener(selectedChangeListener);
                adapterMap.put(albumBean.date, albumAdapter);
            } else {
                albumAdapter = (AlbumAdapter) adapter1;
                // Listeners are set only when an adapter is first created, so later changes to the
                // listener fields do not reach reused adapters.
                albumAdapter.setData(albumBean);
            }
            adapterList.add(albumAdapter);
        }
        return adapterList;
    }

    public List<DelegateAdapter.Adapter> adapters() {
        return adapterList;
    }

    /**
     * Turning edit mode on or off clears every item's selection and each group's select-all flag,
     * including items that are not checkable.
     */
    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
        for (int i = 0; i < myAlbumList.size(); i++) {
            AlbumBean albumBean = myAlbumList.get(i);
            albumBean.editAble = editAble;
            albumBean.selectedAll = false;
            for (int j = 0; j < albumBean.list.size(); j++) {
                MediaBean mediaBean = albumBean.list.get(j);
                mediaBean.isSelected = false;
            }
        }
        mDelegateAdapter.notifyDataSetChanged();
    }

    public boolean isEditAble() {
        return editAble;
    }

    public void setSelectAll(boolean selectAll) {
        for (int i = 0; i < myAlbumList.size(); i++) {
            AlbumBean albumBean = myAlbumList.get(i);
            albumBean.selectedAll = selectAll;
            for (int j = 0; j < albumBean.list.size(); j++) {
                MediaBean mediaBean = albumBean.list.get(j);
                // Non-checkable items keep their current flag, so select-all cannot pick items
                // already in the album, even though selectedAll is still set on the group.
                if (!mediaBean.checkable) continue;
                mediaBean.isSelected = selectAll;
            }
        }
        mDelegateAdapter.notifyDataSetChanged();
        if (selectedChangeListener != null) {
            selectedChangeListener.onSelectCountChange();
        }
    }

    /**
     * Refills one shared set on each call and returns it, so a set obtained from an earlier call
     * changes on the next call; duplicates collapse by MediaBean's equals and hashCode.
     */
    public Set<MediaBean> getSelectMedia() {
        selectedMedia.clear();
        for (int i = 0; i < myAlbumList.size(); i++) {
            AlbumBean albumBean = myAlbumList.get(i);
            for (int j = 0; j < albumBean.list.size(); j++) {
                MediaBean mediaBean = albumBean.list.get(j);
                if (mediaBean.isSelected) {
                    selectedMedia.add(mediaBean);
                }
            }
        }
        return selectedMedia;
    }
}
