/*
 * Shows every media item of one shared post in a grid, with the post's text above it and a
 * title-bar menu that offers deleting the post. initData reads the post id, the text and a
 * delete-permission flag from the intent, then fetches the items and refills listData, the same
 * list the adapter was built on. Tapping a cell opens the preview with that item's id and the
 * whole list. A successful delete sets result code 200 and finishes. initView has to run before
 * initData, because the fetch callback uses the adapter and the list created there.
 */
package com.norteren.yun.activity;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ScreenUtils;
import com.norteren.yun.widgets.dialog.StringItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreMediaActivity extends BaseActivity {

    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_publish_info)
    TextView tvPublishInfo;
    /**
     * Used both as the grid's column count and as the divisor for each cell's width, so the cells
     * always fill one row exactly.
     */
    int spanCount = 3;
    private MoreMediaAdapter adapter;
    private List<MediaBean> listData;
    private String messageId;
    private boolean deleteAble;

    @Override
    public int getContentViewRes() {
        return R.layout.activity_more_media;
    }

    @Override
    public void initView() {
        initTitle("", R.mipmap.icon_more);
        listData = new ArrayList<>();
        adapter = new MoreMediaAdapter(listData);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexing listData by position is valid because the adapter holds this very list
                // rather than a copy of it.
                ActivityUtils.goPreviewActivity(MoreMediaActivity.this, listData.get(position).mediaId, listData, AlbumType.SHARE);
            }
        });
        deleteDialog=new StringItemDialog(this);
        deleteDialog.setItems(new String[]{"删除这条动态"});
        deleteDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
            @Override
            public void ItemClick(View v, int pos) {
                deleteMessage();
                deleteDialog.dismiss();
            }
        });
    }

    private StringItemDialog deleteDialog;
    @Override
    protected void titleRightListener() {
        if (deleteDialog!=null){
            deleteDialog.show();
        }
    }

    @Override
    public void initData() {
        messageId = getIntent().getStringExtra("itemId");
        String text = getIntent().getStringExtra("publishInfo");
        // Defaults to false, so an intent without the extra makes deleteMessage refuse with a
        // toast.
        deleteAble=getIntent().getBooleanExtra("delete",false);
        tvPublishInfo.setText(text);
        getMoreMediaList();
    }

    class MoreMediaAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

        /**
         * -1 means not yet measured; the first bound cell computes it once, e.g. a screen width of
         * 1080 with 3 columns gives 360.
         */
        int itemWidth = -1;

        public MoreMediaAdapter(@Nullable List<MediaBean> data) {
            super(R.layout.item_all_photo_image, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MediaBean item) {
            if (itemWidth == -1) {
                itemWidth = ScreenUtils.getWidth(mContext) / spanCount;
            }
            RelativeLayout rlItemView = helper.getView(R.id.item_view);
            // Width and height are equal, so every cell is a square one column wide.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemWidth);
            rlItemView.setLayoutParams(params);
            if (item != null) {
                ImageView mIvImage = helper.getView(R.id.iv_image);
                // Images and videos load their cover the same way; only the play icon differs,
                // being made visible just for videos and gone otherwise.
                if (item.mediaType == MediaType.Image.type) {
                    String cover = item.getShowPath();
                    // thumbnail(0.1f) first shows a version at a tenth of the size, and the
                    // default cover is shown both while loading and on error.
                    Glide.with(mIvImage).load(cover).thumbnail(0.1f).apply(new RequestOptions().placeholder(R.mipmap.default_album_cover)
                            .error(R.mipmap.default_album_cover)).into(mIvImage);
                    helper.setGone(R.id.iv_play, false);
                } else if (item.mediaType == MediaType.Video.type) {
                    String cover = item.getShowPath();
                    Glide.with(mIvImage).load(cover).thumbnail(0.1f).apply(new RequestOptions().placeholder(R.mipmap.default_album_cover)
                            .error(R.mipmap.default_album_cover)).into(mIvImage);
                    helper.setGone(R.id.iv_play, true);
                } else
                    helper.setGone(R.id.iv_play, false);

            }
        }
    }

    private void getMoreMediaList() {
        Map map = new HashMap(16);
        map.put("messageId", messageId);
        map.put("pageNum", 1);
        // Only page 1 with up to 100 items is requested, so a post with more items shows just the
        // first 100.
        map.put("pageSize", 100);
        new NetModel().doGet(NetApi.ANDROID_URL_SHARE_MORE_MEDIA, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = JsonUtil.getJSONObject(object, "data");
                JSONArray mediaList = JsonUtil.getJSONArray(data, "items");
                // A response without items returns early, leaving the list that is already shown
                // in place.
                if (mediaList == null) {
                    return;
                }
                // The list is cleared and refilled in place instead of replaced, since the adapter
                // and the click handler both keep a reference to this instance.
                listData.clear();
                for (int i = 0; i < mediaList.length(); i++) {
                    JSONObject item = JsonUtil.getJSONObject(mediaList, i);
                    MediaBean bean = new MediaBean(item);
                    listData.add(bean);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorMsg) {
                // Load failures are only logged, so the user sees an empty grid without any
                // message.
                LogUtil.logd("wz", errorMsg);
            }
        });
    }

    private void deleteMessage() {
        // Permission comes only from the intent flag read in initData; no request is sent when it
        // is false.
        if (!deleteAble){
            ToastUtils.show(this,"您没有删除的权限");
            return;
        }
        Map map = new HashMap();
        map.put("messageId", messageId);
        new NetModel().doPost(NetApi.SHARE_DEL_CONTENT, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Result code 200 tells the caller that the post was deleted.
                setResult(200);
                finish();
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtils.show(MoreMediaActivity.this, errorMsg);
            }
        });
    }
}
