/*
 * Presents a two-column grid of albums built from JSON objects, lets the user mark one, and
 * reports its id and title on confirm. setData builds the adapter, seeds the selection from the
 * first item flagged "selected", and attaches the adapter to the list. The adapter's convert binds
 * a cover, a title and a selection marker for each cell. The selection lives in the adapter's
 * selectedId and albumTitle: taps update them, and the confirm handler reads them before
 * dismissing.
 */
package com.norteren.yun.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.utils.ImageBindUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class AlbumListDialog extends Dialog {
    RecyclerView recyclerView;
    TextView tvCancel;
    TextView tvCommit;
    AlbumAdapter albumAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public AlbumListDialog(Context context,OnCommitListener onCommitListener) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The content view is set in the constructor so the list and buttons exist before setData
        // is called.
        setContentView(R.layout.dialog_album_list);
        recyclerView = findViewById(R.id.album_list_view);
        //1. 设置布局管理器
        GridLayoutManager gridLayoutManager= new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false);
        recyclerView .setLayoutManager(gridLayoutManager);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCommit = findViewById(R.id.tv_commit);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before setData the adapter is null, so confirm only dismisses. Afterwards the
                // current id and title are passed as they stand, and the title is filled only by
                // tapping an item.
                if(onCommitListener != null && albumAdapter != null){
                    String selectId = albumAdapter.getSelectedId();
                    String title = albumAdapter.getAlbumTitle();
                    onCommitListener.onCommit(selectId,title);
                }
                dismiss();
            }
        });

    }

    public void setData(List<JSONObject> jsonObjects) {
        albumAdapter = new AlbumAdapter(jsonObjects);
        // Scans in order and stops at the first item whose "selected" flag is true, so later
        // flagged items are ignored. If no item is flagged, no marker is shown at first.
        for (int i = 0; i < jsonObjects.size(); i++) {
            JSONObject jsonObject = jsonObjects.get(i);
            boolean selected = JsonUtil.getBoolean(jsonObject, "selected");
            String id = JsonUtil.getString(jsonObject, "id");
            if (selected){
                albumAdapter.setSelectedId(id);
                break;
            }
        }
        recyclerView.setAdapter(albumAdapter);
    }

    class AlbumAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        public String selectedId = null;
        private String albumTitle = null;

        /**
         * Holds every marker view bound so far. Because it is a Set, a recycled view bound again
         * is held only once, and a tap walks the set to hide all markers except the tapped one.
         */
        private Set<View> viewSet = new HashSet<>();

        public AlbumAdapter(List<JSONObject> data) {
            super(R.layout.item_album_list_dialog_adapter, data);
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        public String getSelectedId() {
            return this.selectedId;
        }

        public String getAlbumTitle() {
            return this.albumTitle;
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            String coverUrl = JsonUtil.getString(item, "coverUrl");
            String coverUrlHD = JsonUtil.getString(item, "coverUrlHD");
            String coverUrlSD = JsonUtil.getString(item, "coverUrlSD");
            String defaultCoverUrl = JsonUtil.getString(item, "defaultCoverUrl");
            final String albumId = JsonUtil.getString(item, "id");
            final String title = JsonUtil.getString(item, "title");
            // Cover choice works as follows. Off wifi, the SD url replaces the HD url, and a
            // non-empty HD (or SD) url wins over coverUrl. An empty result falls back to
            // defaultCoverUrl prefixed with ImageHostUser; otherwise the url is prefixed with
            // ImageHost. Either prefix is added only when the url does not start with "http". For
            // example, off wifi with coverUrlSD "a.jpg", the cell loads NetApi.ImageHost +
            // "a.jpg".
            Boolean netOk = MyApplication.getInstance().isWifiConnection();
            if (!netOk) {
                coverUrlHD = coverUrlSD;
            }
            if (!TextUtils.isEmpty(coverUrlHD)) {
                coverUrl = coverUrlHD;
            }
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = defaultCoverUrl;
                if (!coverUrl.startsWith("http")) {
                    coverUrl = NetApi.ImageHostUser + coverUrl;
                }
            } else {
                if (!coverUrl.startsWith("http")) {
                    coverUrl = NetApi.ImageHost + coverUrl;
                }
            }
            helper.setText(R.id.tv_album_name, title);
            final ImageView imageView = helper.getView(R.id.iv_album_cover);
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageBindUtils.bindImageRound(imageView, coverUrl,12);
            }

            final TextView tvSelected = helper.getView(R.id.tv_is_select);

            // Visibility is set on every bind because a recycled view keeps the marker state of
            // its previous item.
            tvSelected.setVisibility(albumId.equals(selectedId) ? View.VISIBLE : View.INVISIBLE);
            viewSet.add(tvSelected);
            helper.getView(R.id.rl_album_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Updates the shared selection and toggles the tracked markers directly,
                    // without re-binding the list.
                    selectedId = albumId;
                    albumTitle = title;
                    for (View tmpView : viewSet) {
                        tmpView.setVisibility(tvSelected.equals(tmpView) ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        }
    }

    public interface OnCommitListener{
        void onCommit(String id ,String title);
    }
}
