/*
 * Shows the user's shared albums in a pull-to-refresh list with a footer. initData shows the
 * loading view, attaches HomeAlbumPresenter and requests page pageNo of size pageSize.
 * Pull-to-refresh, REFRESH_ALBUM events of the share type and a tap on the error view request the
 * list again. The presenter answers through updateMyShareAlbum, which stops the refresh, hides the
 * loading view and replaces the list contents. Each row opens the album detail on tap, and its
 * share icon fetches an invite token for the invite flow. The views are bound by
 * HomeShareAlbumFragment_ViewBinding, which must run before initView dereferences them.
 */
package com.norteren.yun.ui.home.album;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.entity.ShareAlbumsList;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.fragment.BaseFragment;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.ui.home.album.mvp.HomeAlbumPresenter;
import com.norteren.yun.ui.home.album.mvp.IHomeAlbumView;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ImageBindUtils;
import com.norteren.yun.widgets.ErrorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeShareAlbumFragment extends BaseFragment implements OnRefreshListener, IHomeAlbumView {
    private HomeAlbumPresenter presenter;
    NetModel shareNetModel;

    RecyclerView recyclerView;
    GifDrawable gifDrawable;
    GifImageView pullLoading;
    ShareAlbumAdapter shareAlbumAdapter;
    SmartRefreshLayout refreshLayout;
    View text_foot;
    LinearLayout loadingView;
    ErrorView errorView;
    /**
     * Backing list shared with the adapter; updateMyShareAlbum changes this same instance.
     */
    List<ShareAlbumsList.DataBean.ItemsBean> albumBeanList = new ArrayList<>();

    private String currAlbumId;//当前相册id
    private int pageSize = 100;//每页的数量
    private int pageNo = 1;//缺省展示第1页
    private boolean isMoreData = false;


    @Override
    protected int getContentRes() {
        return R.layout.fragment_share_album;
    }

    @Override
    protected void initView() {
        // pullLoading must be bound and hold a GifDrawable, or this cast throws.
        gifDrawable = (GifDrawable) pullLoading.getDrawable();
        refreshLayout.setEnableRefresh(true);

        // The footer is inflated without a parent and shown after the rows.
        View inflate = View.inflate(getContext(), R.layout.deal_check_more_view, null);
        text_foot = inflate.findViewById(R.id.text_date);
        shareAlbumAdapter = new ShareAlbumAdapter(albumBeanList);
        shareAlbumAdapter.addFooterView(inflate);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(shareAlbumAdapter);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        setLoadingVisibility(View.VISIBLE);
        setErrorViewVisibility(View.GONE);
        presenter = new HomeAlbumPresenter();
        presenter.attachView(this);
        // The first load asks for page 1 with 100 items.
        presenter.getShareAlbumList(pageNo, pageSize);
    }


    @Override
    public void onMessageEvent(MessageEvent event) {
        // For REFRESH_ALBUM, data must be an Integer: another type throws ClassCastException and
        // null throws on unboxing. Only the share album type reloads the list.
        if (event.type == MessageEvent.TYPE.REFRESH_ALBUM
                && ((Integer) event.data).intValue() == AlbumType.SHARE.type) {
            presenter.getShareAlbumList(pageNo, pageSize);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the same page; updateMyShareAlbum ends the refresh animation.
        presenter.getShareAlbumList(pageNo, pageSize);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Receives clicks from error_view and img_take_photo, which the view binding wires up.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_take_photo:
                //拍照
                UmengManager.onEvent(activity, "jk_00005", "拍照");
                ActivityUtils.goRecordActivity(getActivity(), "");
                break;
            case R.id.error_view:
                // A tap on the error view resets paging and reruns initData, which creates and
                // attaches a new presenter.
                isMoreData = false;
                pageNo = 1;
                initData();
                break;

            default:
                break;
        }

    }

    /**
     * 点击分享
     */
    private void getInviteToken(String albumId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("albumId", albumId);
        NetModel shareNetModel = new NetModel();
        shareNetModel.doGet(NetApi.SHARE_GET_INVITE_TOKEN, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // On success, the data object is handed to the invite flow; otherwise the server's
                // message is shown.
                if (JsonUtil.getSuccess(result)) {
                    JSONObject jsonObject = JsonUtil.getJSONObject(result, "data");
                    UmengManager.obtin().inviteWithMin(getActivity(), jsonObject);
                    UmengManager.onEvent(activity, "jk_00003", "共享相册-分享");
                } else {
                    ToastUtils.show(getContext(), JsonUtil.getMessage(result));
                }
            }

            @Override
            public void onFail(String error) {
                // The failure string is passed through getMessage before it is shown.
                ToastUtils.show(getContext(), JsonUtil.getMessage(error));
            }
        });
    }

    @Override
    public void updatePersonalAlbum(List<JSONObject> jsonList) {

    }

    @Override
    public void updateMyShareAlbum(List<ShareAlbumsList.DataBean.ItemsBean> items) {
        // refreshLayout is null once the views are unbound, so a response that arrives later is
        // dropped.
        if (refreshLayout == null) {
            return;
        }
        // Refresh and loading end even when items is null, so the screen does not stay busy; the
        // list then stays as it was.
        refreshLayout.finishRefresh();
        setLoadingVisibility(View.GONE);
        if (items == null) {
            return;
        }
        // Replaces rather than appends: each response is the whole list for the page.
        albumBeanList.clear();
        albumBeanList.addAll(items);
        shareAlbumAdapter.setNewData(albumBeanList);
    }

    @Override
    public void createSuccess(AlbumType albumType, JSONObject result) {
        // One analytics event for each album type; other types record nothing.
        if (albumType == AlbumType.PERSON) {
            UmengManager.onEvent(activity, "jk_00002", "创建相册-个人");
        } else if (albumType == AlbumType.SHARE) {
            UmengManager.onEvent(activity, "jk_00001", "创建相册-共享");
        }
    }

    //粘滞加载进度条控制
    protected void setLoadingVisibility(int visibility) {
        // Null-guarded because the views may already be unbound.
        if (this.loadingView != null) {
            this.loadingView.setVisibility(visibility);
        }
    }

    public void setErrorViewVisibility(int visibility) {
        if (this.errorView != null) {
            this.errorView.setVisibility(visibility);
        }
    }


    /**
     * 共享相册适配器
     */
    class ShareAlbumAdapter extends BaseQuickAdapter<ShareAlbumsList.DataBean.ItemsBean, BaseViewHolder> {

        public ShareAlbumAdapter(List<ShareAlbumsList.DataBean.ItemsBean> data) {
            // Each row uses the item_share_album layout.
            super(R.layout.item_share_album, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ShareAlbumsList.DataBean.ItemsBean item) {

            ImageView imageView = helper.getView(R.id.iv_album_image);
            String uri;
            // HD cover on a Wi-Fi connection, SD cover otherwise.
            if (MyApplication.getInstance().isWifiConnection()) {
                uri = item.getCoverUrlHD();
            } else {
                uri = item.getCoverUrlSD();
            }

            // A relative path gets ImageHost in front; for example "/a/b.jpg" becomes ImageHost +
            // "/a/b.jpg", while a URL starting with "http" is kept as it is.
            if (!TextUtils.isEmpty(uri) && !uri.startsWith("http")) {
                uri = NetApi.ImageHost + uri;
            }
            // An empty cover falls back to the album's default cover under ImageHostUser.
            uri = TextUtils.isEmpty(uri) ? NetApi.ImageHostUser + item.getDefaultCoverUrl() : uri;
            ImageBindUtils.bindHomeShareAlbumListImage(imageView, uri);

            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_time, item.getLastVisitTime());
            helper.setText(R.id.tv_photo_count, item.getResourceCount());
            helper.setText(R.id.tv_member_count, item.getMemberCount());
            helper.setText(R.id.tv_like_count, item.getLikeCount());
            helper.setText(R.id.tv_comment_count, item.getCommentCount());

            helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped album id, then opens its detail, passing whether the user
                    // owns it.
                    currAlbumId = item.getId();
                    ActivityUtils.goShareAlbumDetailActivity(activity,
                            item.getId(),
                            item.isOwner());

                }
            });
            helper.getView(R.id.img_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String albumId = item.getId();
                    // Each tap requests a new invite token for that album.
                    getInviteToken(albumId);
                }
            });
        }
    }
}
