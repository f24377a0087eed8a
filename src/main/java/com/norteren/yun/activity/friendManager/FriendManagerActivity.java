/*
 * Shows a paged, pull-to-refresh list of friend entries and lets the user remove members, invite
 * someone by phone number or share link, and create a personal or shared album. Swipe gestures
 * call onRefresh or onLoadMore, which set pageNo and isMoreData and ask FriendManagerPresenter for
 * a page. getFriendListSuccess and getFriendListFail read those same fields to decide whether to
 * replace or append the rows and which indicator to finish. Album creation runs through a type
 * chooser, then a name dialog, then HomeAlbumPresenter, whose createSuccess reloads the list. A
 * successful add, delete or album creation, and a returning screen with result 200, each restart
 * the list from page 1.
 */
package com.norteren.yun.activity.friendManager;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;
import com.norteren.yun.entity.ShareAlbumsList;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.mvp.friendManage.FriendManagerPresenter;
import com.norteren.yun.mvp.friendManage.IFriendManagelView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.ui.home.album.mvp.HomeAlbumPresenter;
import com.norteren.yun.ui.home.album.mvp.IHomeAlbumView;
import com.norteren.yun.utils.Validation;
import com.norteren.yun.widgets.dialog.CreateAlbumDialog;
import com.norteren.yun.widgets.dialog.InputDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as the view for both presenters, so it receives friend-list callbacks as well as
 * album-creation callbacks; the two album list updates and showToast do nothing here.
 */
public class FriendManagerActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, IFriendManagelView, IHomeAlbumView {


    @BindView(R.id.rl_title_back)
    RelativeLayout rlTitleBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.rl_title_right)
    RelativeLayout rlTitleRight;
    @BindView(R.id.rl_title_layout)
    LinearLayout rlTitleLayout;
    @BindView(R.id.pull_loading)
    GifImageView pullLoading;
    @BindView(R.id.recycle_view_friend_manage)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading_view)
    LinearLayout loadingView;
    @BindView(R.id.tv_add_album)
    TextView tvAddAlbum;
    @BindView(R.id.no_view)
    RelativeLayout noView;
    private FriendManagerPresenter friendManagerPresenter;
    /**
     * Sent with every friend request; pageNo starts at 1 and every refresh resets it to 1.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    /**
     * True while the pending request came from load-more and false for a refresh; the result
     * callbacks use it to choose append versus replace and finishLoadMore versus finishRefresh.
     */
    private boolean isMoreData = false;
    private MyFriendListAdapter adapter;
    /**
     * Holds only the items of the most recent page received; the accumulated rows live in the
     * adapter.
     */
    private List<FriendListBean.DataBean.ItemsBean> friendList;
    private GifDrawable gifDrawable;
    private InputDialog inviteDialog;
    private View footerView;
    /**
     * Label inside footerView whose text getFriendListSuccess sets according to whether another
     * page exists.
     */
    TextView textDate;



    RelativeLayout itemMore;
    /**
     * Passed to the adapter at construction and checked in onActivityResult; results carrying any
     * other request code are ignored.
     */
    private static final int REQUEST_CODE_EXIT = 10002;

    private CreateAlbumDialog createAlbumDialog;
    private StringItemDialog newCreateDialog;
    private HomeAlbumPresenter homeAlbumPresenter;
    /**
     * Set by the type chooser before it shows the name dialog, and read when that dialog commits.
     */
    private AlbumType albumType;

    @Override
    public int getContentViewRes() {
        return R.layout.activity_friend_managee;
    }

    @Override
    public void initView() {
        initTitle("亲友管理");
        // friendList is still null at this point; rows arrive later through setNewData or addData.
        adapter = new MyFriendListAdapter(this, friendList, REQUEST_CODE_EXIT);
        // Renders the empty-state prompt in grey with the create-one part highlighted; a tap
        // anywhere on the text opens the album chooser.
        tvAddAlbum.setText(Html.fromHtml("<font color='#999999'>“亲爱的，你还没有相册，快</font><font color='#3fbae4'>创建一个</font><font color='#999999'>吧！”</font>"));
        //尾部视图
        footerView = View.inflate(this, R.layout.deal_check_more_view, null);
        textDate = footerView.findViewById(R.id.text_date);
        itemMore = footerView.findViewById(R.id.item_more);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // The header GIF does not play on its own; onHeaderMoving starts, stops and rewinds it as
        // the header is dragged.
        gifDrawable = (GifDrawable) pullLoading.getDrawable();
        // Lets the load-more footer trigger even when the list has fewer rows than fit on screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // Two thresholds keep the animation from flickering: it stops once the header
                // offset is 5 or less and starts only past 70, and between 6 and 70 it keeps its
                // current state. For example, pulling to 80 starts it, easing back to 40 leaves it
                // running, and reaching 3 stops it.
                if (offset <= 5 && gifDrawable.isRunning()) {
                    gifDrawable.stop();
                } else if (offset > 70 && !gifDrawable.isRunning()) {
                    gifDrawable.start();
                }

                // When the header is fully closed the GIF is rewound to its first frame, so the
                // next pull plays from the beginning.
                if (offset == 0) {
                    if (gifDrawable.getCurrentPosition() != 0) {
                        gifDrawable.seekTo(0);
                    }
                }
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }
        });

        initDialog();
        //新建相册按钮的点击事件
        tvAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the personal/shared chooser; the initData branch runs only if
                // newCreateDialog has not been built.
                if (newCreateDialog!=null){
                    newCreateDialog.show();
                }else {
                    initData();
                }
            }
        });

    }

    /**
     * Builds the two-step creation flow: the chooser sets albumType and opens the name dialog,
     * whose commit sends the request through homeAlbumPresenter, which is created in initData.
     */
    private void initDialog() {
        //通过名字新建相册的Dialog
        createAlbumDialog = new CreateAlbumDialog(this);
        createAlbumDialog.setOnViewClickListener(new CreateAlbumDialog.OnViewClickListener() {
            @Override
            public void commitClick(String input) {
                // Closes the chooser if it is still showing, because the item handler below never
                // dismisses it.
                if (newCreateDialog != null) {
                    newCreateDialog.dismiss();
                }
                // The outcome comes back in createSuccess.
                homeAlbumPresenter.createNewAlbum(albumType, input);
            }
        });


        //新建相册的Dialog，包含：个人相册和共享相册
        newCreateDialog = new StringItemDialog(this);
        newCreateDialog.setTitle("新建");
        newCreateDialog.setItems(new String[]{"个人相册", "共享相册"});
        newCreateDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
            @Override
            public void ItemClick(View view, int position) {
                // Position 0 maps to PERSON and every other position to SHARE, matching the order
                // of the two items set above.
                if (position == 0) {
                    albumType = AlbumType.PERSON;
                } else {
                    albumType = AlbumType.SHARE;
                }
                Log.i("wz", "position=" + position);
                if (createAlbumDialog != null) {
                    createAlbumDialog.show();
                }
            }
        });

    }

    /**
     * Creates both presenters and requests page 1 with 20 items; the adapter must already exist
     * because its listener is attached here, so initView has to run first.
     */
    @Override
    public void initData() {
        friendManagerPresenter = new FriendManagerPresenter();
        friendManagerPresenter.attachView(this);
        friendManagerPresenter.getFriendData(pageNo, pageSize);

        homeAlbumPresenter = new HomeAlbumPresenter();
        homeAlbumPresenter.attachView(this);
        //列表条目的点击事件
        adapter.setOnItemClickListener(new MyFriendListAdapter.OnItemClickListener() {
            @Override
            public void clickDelete(int position) {
                // Changes the adapter's own item objects in place and then redraws every row.
                List<FriendListBean.DataBean.ItemsBean> friends = adapter.getData();
                // At most one row is in delete mode: the tapped row toggles and every other row is
                // cleared. With row 2 flagged, tapping row 0 flags row 0 and clears row 2, while
                // tapping row 2 again simply clears it.
                for (int i = 0; i < friends.size(); i++) {
                    if (i == position) {
                        boolean lastData = friends.get(i).isDel();
                        friends.get(i).setDel(!lastData);
                    } else {
                        friends.get(i).setDel(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            //添加亲友
            @Override
            public void clickAdd(String albumId) {
                showInviteDialog(albumId);
            }

            //删除亲友
            @Override
            public void clickdelMember(String albumId, String id, String share, boolean isIdentity) {
                // The result arrives in delFriend, which reloads on success.
                friendManagerPresenter.delFriend(albumId, id, share, isIdentity);
            }
        });
    }

    //邀请好友的弹窗
    private void showInviteDialog(String albumId) {
        // A new dialog is built on each call, so the albumId captured by its buttons belongs to
        // the row that was tapped.
        inviteDialog = new InputDialog(FriendManagerActivity.this);
        inviteDialog.setMessage("邀请亲友");
        inviteDialog.setCanceledOnTouchOutside(true);
        inviteDialog.setDialogSureBtn("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tellPhone = inviteDialog.getTellPhone();
                // Null or empty input, and numbers that Validation.telCheck rejects, show a toast
                // and return before dismiss, so the dialog stays open for correction.
                if (tellPhone == null || tellPhone.equals("")) {
                    ToastUtils.show(FriendManagerActivity.this, "请输入手机号");
                    return;
                } else if (!Validation.telCheck(tellPhone)) {
                    ToastUtils.show(FriendManagerActivity.this, getString(R.string.please_write_right_phone_num));
                    return;
                }
                friendManagerPresenter.addFriend(albumId, tellPhone);
                inviteDialog.dismiss();
            }
        });
        inviteDialog.setDialogInviteBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests an invite token; on success getInviteTokenSuccess hands the response to
                // UmengManager for sharing.
                friendManagerPresenter.getInviteToken(albumId);
            }
        });
        inviteDialog.show();

    }

    @Override
    public void delFriend(boolean isSuccess) {
        // A successful removal reloads from page 1 instead of editing the adapter locally.
        if (isSuccess) {
            onRefresh(refreshLayout);
        } else {
            ToastUtils.show(FriendManagerActivity.this, "删除失败");
        }
    }

    //添加亲友的结果
    @Override
    public void addFriend(boolean isSuccess) {
        if (isSuccess) {
            onRefresh(refreshLayout);
        } else
            ToastUtils.show(FriendManagerActivity.this, "添加失败");
    }


    /**
     * Re-enables the gestures that onRefresh and onLoadMore disabled, so the user can retry;
     * a failed load-more steps pageNo back so the same page is requested again.
     */
    @Override
    public void getFriendListFail(String errorMessage) {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        if (isMoreData) {
            // Example: after page 2 has loaded, a load-more raises pageNo to 3; if that request
            // fails it drops back to 2, so the next load-more asks for page 3 again.
            pageNo--;
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the one handed to the adapter; a result code of 200 reloads the
        // list from page 1.
        if (requestCode == REQUEST_CODE_EXIT) {
            if (resultCode == 200) {
                onRefresh(refreshLayout);
            }
        }
    }

    @Override
    public void getFriendListSuccess(JSONObject jsonObject) {
        // Both gestures are re-enabled first; load-more is switched off again below when the
        // response reports no next page.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        Gson gson = new Gson();
        // The JSONObject is turned back into text so Gson can map it onto FriendListBean.
        FriendListBean friendListBean = gson.fromJson(jsonObject.toString(), FriendListBean.class);
        if (friendListBean != null) {
            boolean hasNextPage = friendListBean.getData().isHasNextPage();
            if (!hasNextPage) {
                refreshLayout.setEnableLoadMore(false);
                textDate.setText("全部加载");
            } else {
                textDate.setText("加载更多");
            }
            // On load-more these items are appended to the adapter's rows; on refresh they replace
            // them.
            friendList = friendListBean.getData().getItems();


            if (isMoreData) {
                refreshLayout.finishLoadMore();
                adapter.addData(friendList);
            } else {
                refreshLayout.finishRefresh();
                // The empty-state view is updated only on refresh, because an empty later page
                // leaves the earlier rows in place.
                if (friendList != null && friendList.size() != 0) {
                    setNoViewVisibility(View.GONE);
                } else {
                    setNoViewVisibility(View.VISIBLE);
                }
                adapter.setNewData(friendList);

            }
        }

        // Finishes the indicator again outside the null check, so the header or footer also stops
        // when parsing yields null.
        if (isMoreData) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    @Override
    public void setNoViewVisibility(int visibility) {
        if (noView != null) {
            noView.setVisibility(visibility);
        }
    }

    @Override
    public void getInviteTokenSuccess(JSONObject jsonObject) {
        // Passes the token response to UmengManager to start the share invite, then records an
        // invite event.
        UmengManager.obtin().inviteWithMin(this, jsonObject);
        UmengManager.onEvent.inviteFriend(this);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isMoreData = true;
        // pageNo advances before the request goes out; getFriendListFail rolls it back if the
        // request fails.
        pageNo++;
        // Both gestures stay off until a success or failure callback turns them back on, so a
        // second request cannot change pageNo or isMoreData while one is pending.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        setLoadingVisibility(View.VISIBLE);
        friendManagerPresenter.getFriendData(pageNo, pageSize);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isMoreData = false;
        // Also called directly after add, delete, album creation and a returning screen, always
        // with the refreshLayout field.
        pageNo = 1;
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        friendManagerPresenter.getFriendData(pageNo, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches only friendManagerPresenter; the null check covers an activity destroyed before
        // initData ran.
        if (friendManagerPresenter != null)
            friendManagerPresenter.detachView();
    }

    @Override
    public void createSuccess(AlbumType type, JSONObject jsonObject) {
        // Reloads the list, then records an analytics event whose key depends on the album type;
        // any other type records nothing.
        onRefresh(refreshLayout);
        // 友盟的统计——新建相册
        if (type == AlbumType.PERSON){
            UmengManager.onEvent(activity,"jk_00002","创建相册-个人");
        }else if (type==AlbumType.SHARE){
            UmengManager.onEvent(activity,"jk_00001","创建相册-共享");
        }
    }

    @Override
    public void updatePersonalAlbum(List<JSONObject> albums) {

    }

    @Override
    public void updateMyShareAlbum(List<ShareAlbumsList.DataBean.ItemsBean> albums) {

    }
    @Override
    public void showToast(String message) {
    }
}
