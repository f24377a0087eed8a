/*
 * Shows one shared album: a header with cover, title, member avatars and a notification banner
 * sits above a paged, pull-to-refresh list of album messages that can be liked, commented on,
 * replied to, retitled and deleted. initView builds the header, the adapter, the scroll-driven
 * toolbar fade and the input bar. initData reads albumId from the intent, attaches the presenter,
 * requests members, page one and the comment count, and registers the upload callback that
 * onDestroy removes. The presenter answers through the IShareAlbumDetailView methods, and the
 * success callbacks patch adapter items by position. The fields pageNo, sendType, messageId,
 * commentId and commentPosition carry state from a user action to the response that completes it.
 */
package com.norteren.yun.activity.shareAlbum;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;
import com.norteren.yun.emoticon.EmoticonBottomInput;
import com.norteren.yun.entity.AlbumMembers;
import com.norteren.yun.entity.AlbumMessageBeans;
import com.norteren.yun.entity.FileBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.entity.MulitAlbumMessageBeans;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.mvp.shareAlbumDetail.IShareAlbumDetailView;
import com.norteren.yun.mvp.shareAlbumDetail.ShareAlbumDetailPresenter;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.upload.UploadCallBack;
import com.norteren.yun.upload.UploadManager;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.DialogUtil;
import com.norteren.yun.utils.ImageBindUtils;
import com.norteren.yun.widgets.dialog.CreateAlbumDialog;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.InputDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ShareAlbumDetailActivity extends BaseActivity implements OnRefreshListener,
        OnLoadMoreListener, IShareAlbumDetailView, AlbumDetailAdapter.AlbumDetailListener, UploadCallBack {
    private String TAG = ShareAlbumDetailActivity.class.getSimpleName();
    /**
     * Each request asks for 20 items. pageNo is the 1-based page last requested: 1 means a
     * refresh, anything higher means load-more. setMessageList and getMessageListFail use that
     * rule to pick which indicator to stop.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    /**
     * Read from the "albumId" intent extra in initData and sent with every presenter request. It
     * is also compared with album ids from upload callbacks so uploads for other albums are
     * ignored.
     */
    private String albumId = "";
    /**
     * Empty until bindHeadView sets it from member data; the settings, members, notify-detail and
     * notify-list screens receive it.
     */
    String albumTitle = "";
    private ShareAlbumDetailPresenter shareAlbumDetailPresenter;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    AlbumDetailAdapter albumDetailAdapter;
    /**
     * Holds only the last page received; setMessageList replaces it on every response.
     */
    List<MulitAlbumMessageBeans> itemsBeanList;

    View headView;
    /**
     * Request codes passed to ActivityUtils navigation calls; onActivityResult branches on them.
     */
    private static final int REQUEST_CODE_MORE = 10000;
    private static final int REQUEST_CODE_ADD_PHOTO = 10001;
    private static final int REQUEST_CODE_MEMBER_MANAGER = 10002;
    private static final int REQUEST_CODE_NOTIFY_LIST = 10003;
    private static final int REQUEST_CODE_BIND_PHONE = 10004;

    private ImageView imgHeadBg;
    private LinearLayout llMembers;
    LinearLayout loadingView;
    GifImageView pullLoading;
    private DefaultDialog deleteDialog;
    CreateAlbumDialog editTitleDialog;
    GifDrawable gifDrawable;
    LinearLayout.LayoutParams layoutParams;

    private InputDialog inviteDialog;
    private ImageView imageAddMember;
    private TextView tvDesc, tvCreatorName, tvCommentCount;
    private RelativeLayout rlNotifyCount;
    /**
     * Id of the first entry in the member list, set in bindHeadView.
     */
    String albumUserId = "";
    RelativeLayout rlToolbarBg;
    RelativeLayout rlToolbar;
    ImageView imgBack;
    TextView tvTitle;
    EmoticonBottomInput emoticonBottomInput;
    ImageView imgAddMedia;
    ImageView ivCommentFace;
    private StringItemDialog addPhotoDialog;
    private StringItemDialog chooseHeadDialog;
    TextView tvUploadCount;
    /**
     * From the "owner" intent extra, default false; forwarded to the album settings and members
     * screens.
     */
    private boolean owner;
    /**
     * 1 sends a comment on messageId, 2 sends a reply to commentId. Set by onItemClickComment and
     * onItemReply and read by sendCommentReply, which sends nothing for any other value.
     */
    private int sendType;
    private String messageId, commentId;
    private int uploadCount;
    /**
     * Adapter position, header included, of the message being commented on; commentSuccess
     * subtracts the header count to find the data item.
     */
    private int commentPosition;
    /**
     * True when the deleted message sat at adapter position 1, the first row after the single
     * header; delMessage then also asks the home album list to refresh.
     */
    boolean isDelFirst = false;


    /**
     * Only the add-media view is handled. A user without a mobile number is sent to the bind-phone
     * screen first, and the dialog is shown only once initDialog has created it.
     */
    void setOnClick(View view) {
        if (view.getId() == R.id.img_add_media) {
            if(!UserDao.getInstance().getUserInfo().hasMobile()) {
                ActivityUtils.goBindPhoneActivity(activity, REQUEST_CODE_BIND_PHONE);
                return;
            }
            if (addPhotoDialog != null) {
                addPhotoDialog.show();
            }

        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_album_detail;
    }


    /**
     * Reads the input text, rejects empty text and anything over 800 characters (801 characters
     * shows a toast and sends nothing), then routes by sendType. The text is not cleared here;
     * commentSuccess clears it after a comment succeeds.
     */
    private void sendCommentReply() {
        String content = emoticonBottomInput.getEditText().getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("输入内容不能为空");
            return;
        }
        if (sendType == 1) {
            if (content.length() > 800) {
                showToast("评论内容限制800字以内");
                return;
            }
            shareAlbumDetailPresenter.addComment(content, messageId);
        } else if (sendType == 2) {
            if (content.length() > 800) {
                showToast("回复内容限制800字以内");
                return;
            }
            shareAlbumDetailPresenter.addReply(content, commentId);
        }

    }

    @Override
    public void initView() {
        initTitle(null);
        fillInScreen(true);
        setStatusBarHeight(rlToolbarBg);
        setStatusBarHeight(rlToolbar);
        // The cast requires the loading view's drawable to be a GifDrawable, or this throws
        // ClassCastException.
        gifDrawable = (GifDrawable) pullLoading.getDrawable();
        // Load-more stays possible even when the first page does not fill the screen, so a short
        // list can still page.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        initHeadView();
        // The header built by initHeadView just above becomes the adapter's header row, so every
        // data position is offset by the header count.
        albumDetailAdapter = new AlbumDetailAdapter(itemsBeanList);
        albumDetailAdapter.addHeaderView(headView);
        albumDetailAdapter.setAlbumDetailListener(this);

        rlToolbarBg.setBackgroundColor(Color.parseColor("#FF67CFF1"));
        // The toolbar background starts fully transparent; the scroll listener raises its alpha as
        // the list moves.
        rlToolbarBg.setAlpha(0f);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //解决Recycler刷新时，闪烁的问题
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(albumDetailAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = manager.findFirstVisibleItemPosition();
                View firstVisiableChildView = manager.findViewByPosition(position);
                //子条目高
                float itemHeight = firstVisiableChildView.getHeight();
                //子条目滑出去的距离
                float pastTop = position * itemHeight - firstVisiableChildView.getTop();
                // For the header at position 0 with height 600 and top -150, pastTop is 0 * 600 +
                // 150 = 150 and alpha is 150 / 600 = 0.25; at the very top the alpha is 0.
                float alpha = pastTop / itemHeight;
                rlToolbarBg.setAlpha(alpha);
            }
        });
        // Submitting from the input bar goes through the same validation as the Enter key in
        // onKeyUp.
        emoticonBottomInput.setOnInputListener(new EmoticonBottomInput.OnInputListener() {
            @Override
            public void onInput(String text) {
                sendCommentReply();
            }
        });
        emoticonBottomInput.setOnSoftKeyBroadShowListener(new EmoticonBottomInput.OnSoftKeyBroadShowListener() {
            @Override
            public void show() {

            }

            // When the keyboard hides while the emoticon panel is not open, the whole bar is
            // hidden; while the panel replaces the keyboard the bar stays.
            @Override
            public void hide() {
                if (!emoticonBottomInput.isEmoticonShow()) {
                    emoticonBottomInput.setVisibility(View.GONE);
                }
            }
        });
        // A tap outside the bar closes both the keyboard and the bar.
        emoticonBottomInput.setOnTouchOutsideListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonBottomInput.hideSoftKeyBroad();
                emoticonBottomInput.setVisibility(View.GONE);
            }
        });
        // Runs last so addPhotoDialog exists before setOnClick or onItemAddPhoto can show it.
        initDialog();
    }

    /**
     * Inflates the header and caches the views that bindHeadView and setCommentCountText fill
     * later.
     */
    private void initHeadView() {
        headView = View.inflate(this, R.layout.head_view_album_detail, null);
        rlNotifyCount = headView.findViewById(R.id.rl_notify_count);
        tvCommentCount = headView.findViewById(R.id.tv_comment_count);
        llMembers = headView.findViewById(R.id.ll_members);
        tvCreatorName = headView.findViewById(R.id.tv_creator_name);
        tvDesc = headView.findViewById(R.id.tv_desc);
        imgHeadBg = headView.findViewById(R.id.img_head_bg);
        imageAddMember = headView.findViewById(R.id.img_add_member);
        owner = getIntent().getBooleanExtra("owner", false);
        headView.findViewById(R.id.alubm_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners read albumId and albumTitle when clicked, so they see values
                // loaded after setup.
                UmengManager.onEvent(activity, "jk_00011", "共享相册设置");
                ActivityUtils.goAlbumSettingActivity(activity, owner, albumId, albumTitle, REQUEST_CODE_MEMBER_MANAGER);
            }
        });
        imageAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengManager.onEvent(activity, "jk_00012", "瀑布流-邀请亲");
                DialogUtil.showInviteDialog(activity, shareAlbumDetailPresenter, albumId);
            }
        });

    }

    /**
     * Item 0 opens the recording screen for this album. Item 1 opens the picker, whose result
     * returns to onActivityResult under REQUEST_CODE_ADD_PHOTO. Either choice dismisses the
     * dialog.
     */
    private void initDialog() {
        addPhotoDialog = new StringItemDialog(this);
        addPhotoDialog.setTitle("添加");
        addPhotoDialog.setItems(new String[]{"拍照", "照片/视频"}, new int[]{R.mipmap.icon_photo, R.mipmap.icon_pic});
        addPhotoDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
            @Override
            public void ItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        UmengManager.onEvent(activity, "jk_00018", "共享详情页-拍照");
                        ActivityUtils.goRecordActivity(activity, albumId);
                        break;
                    case 1:
                        UmengManager.onEvent(activity, "jk_00019", "共享详情页-上传");
                        ActivityUtils.goChooseActivity(activity, null, REQUEST_CODE_ADD_PHOTO);//本地上传
                        break;
                }

                addPhotoDialog.dismiss();
            }
        });

    }

    /**
     * If the intent is null, albumId keeps its empty default. The loading view is shown before the
     * three requests; getMessageListFail hides it on failure.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            albumId = intent.getStringExtra("albumId");
        }
        shareAlbumDetailPresenter = new ShareAlbumDetailPresenter();
        shareAlbumDetailPresenter.attachView(this);
        setLoadingVisibility(View.VISIBLE);
        getMemberData();
        shareAlbumDetailPresenter.getAlbumData(albumId, pageNo, pageSize);
        shareAlbumDetailPresenter.getCommentCount(albumId);
        UploadManager.INSTANCE.addUploadCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UmengManager.onEvent.openAlbum(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        getMemberData();
        shareAlbumDetailPresenter.getAlbumData(albumId, pageNo, pageSize);
    }
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        pageNo++;
        shareAlbumDetailPresenter.getAlbumData(albumId, pageNo, pageSize);
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    @Override
    public void getInviteTokenSuccess(JSONObject data) {
        UmengManager.obtin().inviteWithMin(activity, data);
        UmengManager.onEvent.inviteFriend(activity);
    }

    @Override
    public void delAlbum(boolean isCreator) {
        if (isCreator) {
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            sendCommentReply();
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void bindHeadView(JSONObject response) {
        Gson gson = new Gson();
        AlbumMembers albumMessageBeans = gson.fromJson(response.toString(), AlbumMembers.class);
        if (albumMessageBeans != null) {
            // One LayoutParams instance (31dp square) is shared by every avatar view. The trailing
            // "more" view from getTextView takes its size.
            layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 31), DensityUtil.dip2px(this, 31));
            AlbumMembers.DataBean.AlbumBean albumBean = albumMessageBeans.getData().getAlbum();
            albumTitle = albumBean.getTitle();
            int memberCount = albumBean.getMemberCount();
            String resourceCount = albumBean.getResourceCount();
            tvCreatorName.setText(albumTitle);
            tvTitle.setText(albumTitle);
            ImageBindUtils.bindCoverImage(imgHeadBg, NetApi.ImageHostUser + albumBean.getCoverUrl());
            // Combines member count and resource count in one line, e.g. 3 members and 12 items.
            tvDesc.setText(memberCount + "个成员 " + "共" + resourceCount + "项内容");
            List<AlbumMembers.DataBean.MembersBean.ItemsBean> itemsBean = albumMessageBeans.getData().getMembers().getItems();

            llMembers.removeAllViews();
            albumUserId = itemsBean.get(0).getId();
            for (int i = 0; i < itemsBean.size(); i++) {
                if (i < 5) {//最多显示5个成员头像
                    View headView = View.inflate(this, R.layout.item_my_friend_child_small, null);
                    // Margins are set on the one shared params object, so every avatar ends up
                    // with the same 16dp right margin.
                    layoutParams.setMargins(0, 0, DensityUtil.dip2px(this, 16), 0);
                    headView.setLayoutParams(layoutParams);
                    ImageView imageView = headView.findViewById(R.id.img_member_head);
                    // Each click listener captures its own index, so tapping an avatar opens that
                    // member's profile for this album.
                    final int index = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String userId = itemsBean.get(index).getId();
                            ActivityUtils.goUserInfoActivity(activity, albumId, userId);
                        }
                    });
                    ImageBindUtils.bindCircleImage(imageView, NetApi.ImageHostUser + itemsBean.get(i).getIconUrlSmall());
                    llMembers.addView(headView);
                }
            }
            // Must come after layoutParams is created above, since getTextView copies its size.
            TextView textView = getTextView();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.goMembersActivity(activity, albumId, owner, albumTitle, REQUEST_CODE_MEMBER_MANAGER);
                }
            });
            llMembers.addView(textView);
        }
    }

    /**
     * Relies on layoutParams having been created in bindHeadView, and gives the view its own params
     * of that size with an 18dp right margin.
     */
    private TextView getTextView() {
        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height);
        textParams.setMargins(0, 0, DensityUtil.dip2px(activity, 18), 0);
        textView.setLayoutParams(textParams);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setText("\u2022\u2022\u2022");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setBackgroundResource(R.drawable.shape_user_head_more);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return textView;
    }

    @Override
    public void addMemberSuccess(JSONObject data) {
        getMemberData();//刷新成员头像
    }

    @Override
    public void addMemberFail(String msg) {
        ToastUtils.show(activity, msg);
    }

    @Override
    public void setMessageList(JSONObject response) {
        boolean refresh = false;

        if (pageNo == 1) {
            //刷新完成
            refreshLayout.finishRefresh();
        } else {
            //加载更多完成
            refreshLayout.finishLoadMore();
            refresh = true;
        }
        Gson gson = new Gson();
        AlbumMessageBeans albumMessageBeans = gson.fromJson(response.toString(), AlbumMessageBeans.class);
        refreshLayout.setEnableLoadMore(albumMessageBeans.getData().isHasNextPage());
        itemsBeanList = albumMessageBeans.getData().getItems();
        if (itemsBeanList.size() == 0) {
            MulitAlbumMessageBeans defaultMessage = new MulitAlbumMessageBeans();
            defaultMessage.setItemType(0);
            itemsBeanList.add(defaultMessage);
        }
        if (!refresh) {
            albumDetailAdapter.setNewData(itemsBeanList);
        } else {//加载更多
            if (itemsBeanList != null) {
                albumDetailAdapter.addData(itemsBeanList);
            }
        }
    }

    @Override
    public void delMessage(boolean isDelSuccess) {
        if (isDelSuccess) {
            //刷新列表
            onRefresh(refreshLayout);
            if (isDelFirst) {
                NotifyManager.refreshHomeAlbum(AlbumType.SHARE.type);
            }
        } else {
            ToastUtils.show(activity, "删除失败，请重试");
        }
    }

    @Override
    public void getMessageListFail(String msg) {
        if (refreshLayout == null) {
            return;
        }
        // The same page rule as setMessageList decides which indicator to stop. A failed
        // load-more steps pageNo back so the same page is requested again.
        if (pageNo == 1) {
            //刷新完成
            refreshLayout.finishRefresh();
        } else {
            //加载更多完成
            refreshLayout.finishLoadMore();
            pageNo--;
        }
        ToastUtils.show(activity, JsonUtil.getMessage(msg));
        setLoadingVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UploadManager.INSTANCE.removeUploadCallback(this);
        if (shareAlbumDetailPresenter != null) {
            shareAlbumDetailPresenter.detachView();
        }
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(View view, String resourceId, List<MediaBean> mediaList) {
        UmengManager.onEvent(activity, "jk_00010", "点击查看");
        // Opens the preview with the tapped view and the message's media list, tagged as a share
        // album.
        ActivityUtils.goPreviewActivity(this, view, resourceId, mediaList, AlbumType.SHARE);
    }

    @Override
    public void onItemMore(MulitAlbumMessageBeans item) {
        // A result code of 200 from this screen triggers a full refresh in onActivityResult.
        ActivityUtils.goAlbumNotifyDetailActivity(this, albumTitle, item.getId(), REQUEST_CODE_MORE);
    }

    @Override
    public void onItemAddPhoto() {
        if(!UserDao.getInstance().getUserInfo().hasMobile()) {
            ActivityUtils.goBindPhoneActivity(activity, REQUEST_CODE_BIND_PHONE);
            return;
        }
        addPhotoDialog.show();
    }

    @Override
    public void onItemClickLike(MulitAlbumMessageBeans bean, boolean isLike, int position) {
        // The adapter position is passed through, and likeSuccess receives it back to find the
        // item.
        shareAlbumDetailPresenter.doLike(bean.getId(), isLike, position);
        UmengManager.onEvent(activity, "jk_00008", "点赞");
    }

    @Override
    public void onItemClickComment(MulitAlbumMessageBeans bean, int position) {
        UmengManager.onEvent(activity, "jk_00009", "评论");
        sendType = 1;
        commentPosition = position;
        messageId = bean.getId();
        emoticonBottomInput.setVisibility(View.VISIBLE);
        emoticonBottomInput.getEditText().setHint("评论：");
        emoticonBottomInput.showSoftKeyBroad();
    }

    @Override
    public void onItemReply(String commentId, String name, int position) {
        sendType = 2;
        this.commentId = commentId;
        commentPosition = position;
        emoticonBottomInput.setVisibility(View.VISIBLE);
        emoticonBottomInput.getEditText().setHint("回复" + name + ":");
        emoticonBottomInput.showSoftKeyBroad();
    }

    @Override
    public void onItemDeleteComment(String commentId, int itemPosition, int position) {
        // The dialog is built once and reused. The confirm listener is replaced on every call, so
        // it always deletes the comment most recently chosen. The result arrives in
        // deleteCommentSuccess with the same two positions.
        if (deleteDialog == null) {
            deleteDialog = new DefaultDialog(this);
            deleteDialog.setTitle("确认删除这条评论？");
            deleteDialog.setDialogCancelBtn("取消", null);
        }
        deleteDialog.setDialogSureBtn("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAlbumDetailPresenter.deleteComment(commentId, itemPosition, position);
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onItemEditTitle(String messageId, String title, int itemPosition) {
        UmengManager.onEvent(activity, "jk_00007", "共享-瀑布流编辑");
        // The dialog is reused across messages, so its text and listener are refreshed each time.
        // A title over 300 characters, such as 301, is rejected with a toast.
        if (editTitleDialog == null) {
            editTitleDialog = new CreateAlbumDialog(this);
            editTitleDialog.setButton("保存");
            editTitleDialog.setTitle("编辑标题");
            editTitleDialog.setHintText("请输入标题");
        }
        editTitleDialog.setText(title);
        editTitleDialog.setOnViewClickListener(new CreateAlbumDialog.OnViewClickListener() {
            @Override
            public void commitClick(String name) {
                if (name.length() > 300) {
                    showToast("输入内容限制在300以内");
                    return;
                }
                shareAlbumDetailPresenter.editMessageTitle(messageId, name, itemPosition);
            }
        });
        editTitleDialog.show();
    }

    @Override
    public void onItemDelMessage(int position, String messageId) {
        // Set before the request so delMessage knows, once the result arrives, whether the first
        // message was removed.
        isDelFirst = position == 1;
        shareAlbumDetailPresenter.delAlbumMessage(messageId);
        UmengManager.onEvent(activity, "jk_00006", "共享-删除动态");
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event.type == MessageEvent.TYPE.REFRESH_ALBUM) {
            int type = (int) event.data;
            if (type != AlbumType.SHARE.type) {
                return;
            }
            pageNo = 1;
            shareAlbumDetailPresenter.getAlbumData(albumId, pageNo, pageSize);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(activity, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_MORE && resultCode == 200) {
            onRefresh(refreshLayout);
        }
        if (requestCode == REQUEST_CODE_ADD_PHOTO && resultCode == 200) {
            ActivityUtils.goSharePublishActivity(this, data.getParcelableArrayListExtra("result"), albumId);
        } else if (requestCode == REQUEST_CODE_MEMBER_MANAGER) {
            if (resultCode == 200) {
                NotifyManager.refreshHomeAlbum(AlbumType.SHARE.type);
                finish();
            }
            getMemberData();
        } else if (requestCode == REQUEST_CODE_NOTIFY_LIST && resultCode == 200) {
            pageNo = 1;
            shareAlbumDetailPresenter.getAlbumData(albumId, pageNo, pageSize);

        }
    }

    /**
     * Wraps the presenter's member request for the current album; refresh, add-member and
     * member-management returns all call it.
     */
    private void getMemberData() {
        shareAlbumDetailPresenter.getMemberData(albumId);
    }


    //点赞
    @Override
    public void likeSuccess(MulitAlbumMessageBeans.LikeBean bean, boolean isLike, int position) {
        // Positions include the header, so with one header position 3 maps to data item 2. A like
        // appends the returned bean; an unlike removes every like with the same id.
        // notifyItemChanged takes the unshifted adapter position.
        int positionLater = position - albumDetailAdapter.getHeaderLayoutCount();
        MulitAlbumMessageBeans messageBean = albumDetailAdapter.getItem(positionLater);
        messageBean.isLike = isLike;
        if (messageBean.interact.likes == null) {
            messageBean.interact.likes = new ArrayList<>();
        }
        if (isLike) {
            messageBean.interact.likes.add(bean);
        } else {//取消点赞
            Iterator<MulitAlbumMessageBeans.LikeBean> iterator = messageBean.interact.likes.iterator();
            while (iterator.hasNext()) {
                MulitAlbumMessageBeans.LikeBean like = iterator.next();
                if (like.id.equals(bean.id)) {
                    iterator.remove();
                }
            }
        }
        albumDetailAdapter.notifyItemChanged(position);
    }

    //评论成功
    @Override
    public void commentSuccess(MulitAlbumMessageBeans.CommentBean responseBean) {
        // Uses commentPosition stored by onItemClickComment, creates the comment list if absent,
        // appends the new comment, then clears and hides the input bar.
        int positionLater = commentPosition - albumDetailAdapter.getHeaderLayoutCount();
        MulitAlbumMessageBeans messageBean = albumDetailAdapter.getItem(positionLater);
        if (messageBean.interact.comments == null) {
            messageBean.interact.comments = new ArrayList<>();
        }
        messageBean.interact.comments.add(responseBean);
        albumDetailAdapter.notifyItemChanged(commentPosition);
        emoticonBottomInput.getEditText().setText("");
        emoticonBottomInput.setVisibility(View.GONE);
        emoticonBottomInput.hideSoftKeyBroad();
    }

    @Override
    public void deleteCommentSuccess(int itemPosition, int commentPosition) {
        int position = itemPosition - albumDetailAdapter.getHeaderLayoutCount();
        MulitAlbumMessageBeans messageBean = albumDetailAdapter.getItem(position);
        messageBean.interact.comments.remove(commentPosition);
        albumDetailAdapter.notifyItemChanged(itemPosition);
    }

    @Override
    public void setCommentCountText(int count) {
        // A count above zero shows the banner, e.g. 4 gives "收到 4 条通知". Tapping it opens the
        // notification list and hides the banner; zero or below hides it.
        if (count > 0) {
            rlNotifyCount.setVisibility(View.VISIBLE);
            String text = "收到 " + count + " 条通知";
            tvCommentCount.setText(text);
            tvCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.goAlbumNotifyListActivity(activity, albumTitle, albumId, REQUEST_CODE_NOTIFY_LIST);
                    rlNotifyCount.setVisibility(View.GONE);
                }
            });
        } else {
            rlNotifyCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void editMessageTitleSuccess(String newTitle, int itemPosition) {
        // Shifts by the header count to update the stored title, then redraws the row at the
        // adapter position.
        int position = itemPosition - albumDetailAdapter.getHeaderLayoutCount();
        MulitAlbumMessageBeans messageBean = albumDetailAdapter.getItem(position);
        messageBean.setTitle(newTitle);
        albumDetailAdapter.notifyItemChanged(itemPosition);
    }

    @Override
    public void sdkUploadStart(FileBean data, int uploadCount) {
        // The count is queried and one is added on every start, e.g. a query returning 2 gives 3.
        // The label's text is set only when it goes from GONE to visible. Later starts leave the
        // text unchanged.
        this.uploadCount = UploadManager.INSTANCE.queryUploadCount(albumId) + 1;
        if (this.uploadCount > 1 && tvUploadCount.getVisibility() == View.GONE) {//显示上传数量
            tvUploadCount.setVisibility(View.VISIBLE);
            tvUploadCount.setText(String.format("正在上传 %d个文件", this.uploadCount));
        }
    }

    @Override
    public void sdkUploadProgress(FileBean data, long uploaded, long total) {

    }

    @Override
    public void sdkUploadSuccess(FileBean fileBean) {
        if (albumId.equals(fileBean.albumId)) {
            uploadCount--;
            tvUploadCount.setText(String.format("正在上传 %d个文件", uploadCount));
        }
    }

    @Override
    public void sdkUploadFinish() {

    }

    @Override
    public void albumUploadFinish(String albumId) {
        // Hides the label, resets the counter, and reloads page 1 on the UI thread after 500 ms,
        // so the response replaces the list.
        if (this.albumId.equals(albumId)) {
            tvUploadCount.setVisibility(View.GONE);
            uploadCount = 0;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageNo = 1;
                    shareAlbumDetailPresenter.getAlbumData(albumId, pageNo, pageSize);

                }
            }, 500L);

        }
    }
}
