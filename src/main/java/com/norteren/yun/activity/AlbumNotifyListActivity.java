/*
 * Shows an album's comment messages as a paged list that loads more on scroll, restarts on
 * pull-to-refresh and opens a message's detail on tap. initView reads the album title and id from
 * the intent and wires the adapter and refresh listeners, and initData then fetches the first
 * page. loadData asks the comment list endpoint for page pageNum of size pageSize and appends the
 * returned items to listdata, the same list the adapter reads. It keeps load-more enabled only
 * while the server reports another page. onRefresh resets to page 1 and empties the list before
 * loading, and onLoadMore moves pageNum forward before loading.
 */
package com.norteren.yun.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.R;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ImageBindUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumNotifyListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Renders one comment: the creator's name and small avatar, the content, the creation time,
     * and the cover of the resource behind the message the comment belongs to.
     */
    public class AlbumMessageAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        public AlbumMessageAdapter(@Nullable List<JSONObject> data) {
            super(R.layout.item_album_message, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            String content = JsonUtil.getString(item, "content");
            String createTime = JsonUtil.getString(item, "createTime");
            JSONObject creator = JsonUtil.getJSONObject(item, "creator");
            String nickName = JsonUtil.getString(creator, "name");
            String iconUrlSmall = JsonUtil.getString(creator, "iconUrlSmall");

            JSONObject message = JsonUtil.getJSONObject(item, "message");
            JSONObject resource = JsonUtil.getJSONObject(message, "resource");
            String url = JsonUtil.getString(resource, "coverUrl");

            helper.setText(R.id.tv_nickname, nickName);
            helper.setText(R.id.tv_message, content);
            helper.setText(R.id.tv_create_date, createTime);
            final ImageView imageHead = helper.getView(R.id.iv_user_head);
            final ImageView imageView = helper.getView(R.id.iv_album_cover);
            // Avatar and cover paths are relative, so each is prefixed with its own image host
            // from NetApi.
            ImageBindUtils.bindCircleImage(imageHead, NetApi.ImageHostUser + iconUrlSmall);
            ImageBindUtils.bindImageRound(imageView, NetApi.ImageHost + url, 2);
        }
    }

    AlbumMessageAdapter albumMessageAdapter;

    /**
     * Filled only by main below; the activity's own methods do not read it.
     */
    static Map<String, List<String>> map = new HashMap<>();

    @BindView(R.id.recycle_view_message)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    String albumId;

    /**
     * Request code for the detail screen; onActivityResult forwards results without checking it.
     */
    final int REQUEST_CODE = 1;
    List<JSONObject> listdata = new ArrayList<>();

    /**
     * Page index starts at 1; pageSize is how many items each request asks for.
     */
    int pageNum = 1;
    int pageSize = 30;

    public static void main(String[] args) {
        List<String> listA = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            listA.add("a" + i);
        }
        map.put("A", listA);
        List<String> listB = new ArrayList<>();
        map.put("B", listB);
        List<String> listC = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            listC.add("a" + i);
        }
        map.put("C", listC);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_album_notify_list;
    }

    @Override
    protected void initView() {
        // Effectively final local, so the item click listener below can pass it on to the detail
        // screen.
        String albumTitle = getIntent().getStringExtra("albumTitle");
        albumId = getIntent().getStringExtra("albumId");

        // String concatenation turns a missing title extra into the text null before the suffix.
        initTitle(albumTitle + "的动态");

        albumMessageAdapter = new AlbumMessageAdapter(listdata);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(albumMessageAdapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        albumMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes listdata directly because the adapter was built on this same
                // list.
                JSONObject jsonObject = listdata.get(position);
                JSONObject message = JsonUtil.getJSONObject(jsonObject, "message");
                String id = JsonUtil.getString(message, "id");
                // The detail screen gets the id of the comment's message, not the comment's own
                // id.
                ActivityUtils.goAlbumNotifyDetailActivity(AlbumNotifyListActivity.this, albumTitle, id, REQUEST_CODE);
        }
        });
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        new NetModel().doGet("/interact/comment/list", params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject entity) {
                JSONObject data = JsonUtil.getJSONObject(entity, "data");
                JSONArray items = JsonUtil.getJSONArray(data, "items");
                boolean hasNextPage = JsonUtil.getBoolean(data, "hasNextPage");
                // Items are appended, never replacing the list; onRefresh clears it first. A
                // missing items array leaves the list as it was, but the indicators below still
                // stop.
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonObject = JsonUtil.getJSONObject(items, i);
                        listdata.add(jsonObject);
                    }
                    albumMessageAdapter.notifyDataSetChanged();
                }
                // Both finish calls run because loadData does not know whether a refresh or a
                // load-more started it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Example: a response with hasNextPage false disables load-more, and it stays off
                // until a later response, such as one after a refresh, reports true.
                refreshLayout.setEnableLoadMore(hasNextPage);
            }

            @Override
            public void onFail(String msg) {
                LogUtil.logd("wz", msg);
                // The page that failed to load is requested again by the next load-more.
                if (pageNum > 1) {
                    // Example: a load-more moves pageNum from 2 to 3; if page 3 fails it drops
                    // back to 2. A failed first page stays at 1.
                    pageNum--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The increment happens before the request, and onFail undoes it.
        pageNum++;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        // Clearing before the request stops page 1 from being appended after the old items, and
        // the notify keeps the adapter in step with the now empty list.
        listdata.clear();
        albumMessageAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
    }
}
