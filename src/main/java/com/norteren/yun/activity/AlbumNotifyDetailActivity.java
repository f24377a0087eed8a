/*
 * Shows one shared-album message: its title, author line, media grid, like state, list of likers
 * and comments. The user can like the message, comment on it, reply to a comment, edit the title
 * or delete the message. A NotifyDetailPresenter attached in initData loads the message by the
 * messageId intent extra, and the activity implements NotifyDetailView so the bind callbacks fill
 * the screen. User actions go back to the presenter. sendType and commentId are shared between the
 * comment-tap handler and sendCommentReply, and together they decide whether the input posts a
 * reply or a new comment.
 */
package com.norteren.yun.activity;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.activity.shareAlbum.ResourceVOListBean;
import com.norteren.yun.emoticon.EmoticonBottomInput;
import com.norteren.yun.emoticon.EnumEmoticon;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.entity.MulitAlbumMessageBeans;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.mvp.notifyDetail.NotifyDetailPresenter;
import com.norteren.yun.mvp.notifyDetail.NotifyDetailView;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ScreenUtils;
import com.norteren.yun.utils.TransformUtil;
import com.norteren.yun.widgets.dialog.CreateAlbumDialog;
import com.norteren.yun.widgets.dialog.DefaultDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享相册消息列表点击进入详情界面
 */
public class AlbumNotifyDetailActivity extends BaseActivity implements NotifyDetailView {

    ImageView ivZan;
    RecyclerView recyclerView;
    TextView tvDel;
    TextView tvEditBtn;
    EmoticonBottomInput emoticonBottomInput;
    TextView tvMessageTitle;
    TextView tvAuthor;
    TextView tvLikePersons;
    View llLikeView;
    LinearLayout llComment;
    LinearLayout llCommentLayout;

    NotifyDetailPresenter presenter;
    /**
     * Holds every media item shown in the grid. The grid adapter and the preview screen both use
     * this same list.
     */
    private List<MediaBean> mediaList = new ArrayList<>();
    /**
     * Set by bindMessageListAdapter before the adapter is created, because the adapter divides the
     * cell width by it.
     */
    private int spanCount;//  网格总列
    private String messageId;//消息id
    private String userId;//用户

    CreateAlbumDialog editTitleDialog;//修改标题对话框
    /**
     * deleteDialog confirms deleting one comment and defaultDialog confirms deleting the whole
     * message. Each is created the first time it is needed.
     */
    DefaultDialog deleteDialog;
    DefaultDialog defaultDialog;

       /* 2 表示回复评论，其他为评论消息*/
    private int sendType;
    /**
     * Id of the comment being replied to. sendCommentReply reads it only when sendType is 2.
     */
    private String commentId;
    /**
     * Set in initView and used by the comment rows and the nested adapter to measure sizes and
     * build views.
     */
    private Activity context;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_album_notify_detail;
    }

    @Override
    protected void initView() {
        context=this;
        String albumTitle = getIntent().getStringExtra("albumTitle");
        // messageId is only stored here; the detail request that uses it is started in initData.
        messageId = getIntent().getStringExtra("messageId");

        initTitle(albumTitle);

        // A tap outside the input panel hides the soft keyboard.
        emoticonBottomInput.setOnTouchOutsideListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emoticonBottomInput.hideSoftKeyBroad();
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter is attached before the request is made so its callbacks have a view to
        // reach, and userId is read before the request so the comment click handler has it to
        // compare against.
        presenter = new NotifyDetailPresenter();
        presenter.attachView(this);
        userId = UserDao.getInstance().getUserId();
        presenter.getNotifyDetailData(messageId);
    }

    //网格显示：总个数 小于等于3个，则跟图片数一致
    private int getSpanCount(List<ResourceVOListBean> data) {
        int size = data.size();
        // One to three items get one column each, four items give a 2x2 grid, and five or more use
        // three columns; for example, 7 items give 3 columns over 3 rows.
        return size <= 3 ? size : size == 4 ? 2 : 3;
    }

    @Override
    public void bindMessageListAdapter(List<ResourceVOListBean> data) {
        //1.初始化数据转换数据
        spanCount = getSpanCount(data);
        ResourceVOListBean resourceVOListBean;
        MediaBean mediaBean;
        // Each ResourceVOListBean is copied into a MediaBean marked onCloud, because the grid
        // adapter and the preview screen work on MediaBean.
        for (int i = 0; i < data.size(); i++) {
            //2.转换数据
            resourceVOListBean = data.get(i);
            mediaBean = new MediaBean();
            mediaBean.fileId = resourceVOListBean.getFileId();
            mediaBean.fileExt = resourceVOListBean.getFileExt();
            mediaBean.mediaId = resourceVOListBean.getId();
            // Stored as the enum's int value so that convert can compare it with
            // MediaType.Image.type and MediaType.Video.type.
            mediaBean.mediaType = resourceVOListBean.getMediaType().getValue();
            mediaBean.playUrl = resourceVOListBean.getPlayUrl();
            mediaBean.mediaUrl = resourceVOListBean.getImageUrl();
            mediaBean.owner = resourceVOListBean.isOwner();
            mediaBean.onCloud = true;
            // Entries are appended to the existing mediaList; the list is not cleared first.
            mediaList.add(mediaBean);
        }

        //3.显示数据
        NotifyDetailAdapter adapter = new NotifyDetailAdapter(mediaList);
        // The grid's column count comes from spanCount, which was computed from this same data
        // above.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void bindMessageInfoView(MulitAlbumMessageBeans data) {
        //标题
        if (TextUtils.isEmpty(data.getTitle()))
            tvMessageTitle.setVisibility(View.GONE);
        else {
            tvMessageTitle.setVisibility(View.VISIBLE);
            tvMessageTitle.setText(data.getTitle());
        }

        //作者
        String userName =data.getSimpleUserDto().getName();
        // The author line is the name and the creation time joined by one space; for example, name
        // A and time T give "A T".
        String createTime = data.getCreateTime();
        String author = userName + " " + createTime;
        tvAuthor.setText(author);

        /*修改标题，删除消息权限*/
        if (data.isDelete()) {
            // isDelete grants both deleting the message and editing its title, so the two buttons
            // are shown or hidden together.
            tvDel.setVisibility(View.VISIBLE);
            tvEditBtn.setVisibility(View.VISIBLE);
        } else {
            tvDel.setVisibility(View.GONE);
            tvEditBtn.setVisibility(View.GONE);
        }
        //点赞
        ivZan.setSelected(data.isLike);
        // The icon's selected flag stores the like state, and setOnViewClick later toggles that
        // flag.
        ivZan.setImageResource(data.isLike ? R.mipmap.icon_zan_s : R.mipmap.icon_zan);

        //点赞列表
        MulitAlbumMessageBeans.InteractBean interactBean = data.interact;
        // The row of likers shows only when there is at least one like. Names are joined with 、
        // and the final separator is removed; for example, likes A and B build A、B、, which becomes
        // A、B.
        if (interactBean != null && interactBean.likes != null && interactBean.likes.size() != 0) {
            llLikeView.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (MulitAlbumMessageBeans.LikeBean likeBean : interactBean.likes) {
                builder.append(likeBean.name).append("、");
            }
            builder.deleteCharAt(builder.length() - 1);
            tvLikePersons.setText(builder.toString());
        } else {
            llLikeView.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindCommentView(List<MulitAlbumMessageBeans.CommentBean> data) {
        // A null or empty list hides the whole comment section. Otherwise the old rows are removed
        // and one TextView is rebuilt per comment, so repeated calls do not stack rows.
        if (data != null && data.size() != 0) {
            llCommentLayout.setVisibility(View.VISIBLE);
            llComment.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                final MulitAlbumMessageBeans.CommentBean commentBean = data.get(i);
                MulitAlbumMessageBeans.ReplyBean replyTo = commentBean.replyTo;
                TextView textView = new TextView(context);
                textView.setTextSize(13);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every row except the first gets a 4dp top margin to space the rows apart.
                if (i != 0) {
                    layoutParams.topMargin = DensityUtil.dip2px(context, 4);
                } else
                    layoutParams.topMargin = 0;
                textView.setLayoutParams(layoutParams);
                // 没有回复
                if (replyTo == null) {
                    // A plain comment reads "name : content" and a reply reads "name 回复 target :
                    // content". Both names are colored, and the content is passed through
                    // EnumEmoticon.textToEmotion.
                    SpannableString spannableString = new SpannableString(commentBean.creator.name);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff384c4e")), 0, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.append(spannableString);
                    textView.append(" : ");
                    textView.append(EnumEmoticon.textToEmotion(commentBean.content, this));
                    llComment.addView(textView);

                } else {
                    SpannableString spannableString1 = new SpannableString(commentBean.creator.name);
                    spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff384c4e")), 0, spannableString1.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableString spannableName = new SpannableString(replyTo.name);
                    spannableName.setSpan(new ForegroundColorSpan(Color.parseColor("#ff384c4e")), 0, spannableName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.append(spannableString1);
                    textView.append(" 回复 ");
                    textView.append(spannableName);
                    textView.append(" : ");
                    textView.append(EnumEmoticon.textToEmotion(commentBean.content, this));
                    llComment.addView(textView);
                }
                // If the creator is marked deleted, the tap only shows a toast. The current user's
                // own comment opens the delete dialog. Any other comment switches the input to
                // reply mode: sendType becomes 2, commentId is set, and the creator's name goes
                // into the hint.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (commentBean.creator.isDeleted) {//用户已经注销
                            ToastUtils.show(context, "该用户已注销");
                            return;
                        }
                        String name;
                        if (commentBean.creator == null)
                            name = null;
                        else name = commentBean.creator.name;

                        // userId must already be set by initData when a row is tapped, because
                        // equals is called on it.
                        if (userId.equals(commentBean.creator.id)) {
                            //删除评论
                            deleteComment(commentBean.id);
                        } else {
                            //弹出软键盘
                            sendType = 2;
                            commentId = commentBean.id;
                            emoticonBottomInput.getEditText().setHint("回复" + name + ":");
                            emoticonBottomInput.showSoftKeyBroad();
                        }
                    }
                });
            }
        } else {
            llCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One click handler for the like, edit-title, delete, comment and send buttons, chosen by view
     * id.
     */
    void setOnViewClick(View view) {

        switch (view.getId()) {
            case R.id.iv_zan:
                // The icon flips at once and the presenter is then told the new state, without
                // waiting for its result.
                ivZan.setSelected(!ivZan.isSelected());
                ivZan.setImageResource(ivZan.isSelected() ? R.mipmap.icon_zan_s : R.mipmap.icon_zan);
                if (presenter != null)
                    presenter.doLike(messageId, ivZan.isSelected());
                break;
            //修改标题
            case R.id.tv_edit_title:
                // The dialog is built once and reused. Its text and listener are reset each time
                // it opens, so it starts from the title currently shown.
                if (editTitleDialog == null) {
                    editTitleDialog = new CreateAlbumDialog(this);
                    editTitleDialog.setButton("保存");
                    editTitleDialog.setTitle("编辑标题");
                    editTitleDialog.setHintText("请输入标题");

                }
                editTitleDialog.setText(tvMessageTitle.getText().toString());
                editTitleDialog.setOnViewClickListener(new CreateAlbumDialog.OnViewClickListener() {
                    @Override
                    public void commitClick(String text) {
                        // A title longer than 300 characters is refused with a toast and is not
                        // sent.
                        if (text.length() > 300) {
                            showToast("输入内容限制在300字以内");
                            return;
                        }
                        // The label is not changed here; it changes only when the presenter
                        // reports success through editMessageTitleSuccess.
                        presenter.editMessageTitle(messageId, text);
                    }
                });
                editTitleDialog.show();
                break;
            case R.id.tv_del:
                //删除消息
                if (defaultDialog == null) {
                    // Built on first use only. Its confirm button asks the presenter to delete
                    // this message, and its cancel button only dismisses it.
                    defaultDialog = new DefaultDialog(this);
                    defaultDialog.setTitle("提示！");
                    defaultDialog.setMessage("确定删除动态吗？");
                    defaultDialog.setDialogSureBtn("确定", v -> {
                        if (presenter != null) {
                            presenter.delAlbumMessage(messageId);
                        }
                    });
                    defaultDialog.setDialogCancelBtn("考虑一下", v -> {
                        defaultDialog.dismiss();
                    });
                }
                defaultDialog.show();

                break;
            //评论
            case R.id.iv_comment:
                // sendType 1 switches the input to comment mode and overrides any reply target
                // chosen earlier.
                sendType = 1;
                emoticonBottomInput.getEditText().requestFocus();
                emoticonBottomInput.showSoftKeyBroad();
                break;

            //发送评论消息
            case R.id.tv_comment_send:
                sendCommentReply();
                break;
        }
    }

    /**
     * Refuses empty input, then posts either a reply to commentId when sendType is 2 or a new
     * comment on messageId. Both are capped at 800 characters, so 801 characters only shows a
     * toast.
     */
    private void sendCommentReply() {
        String content = emoticonBottomInput.getEditText().getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("输入内容不能为空");
            return;
        } else if (sendType == 2) {
            if (content.length() > 800) {
                showToast("回复内容限制800字以内");
                return;
            }
            presenter.addReply(content, commentId);
        } else {
            if (content.length() > 800) {
                showToast("评论内容限制800字以内");
                return;
            }
            presenter.addComment(content, messageId);
        }
    }

    /*重写回车事件*/
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter sends the same way as the send button and consumes the event; every other key
        // keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            sendCommentReply();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void delMessageSuccess(boolean success) {
        // On success the home album list for the share album type is told to refresh; on failure a
        // toast asks the user to try again.
        if (success) {
            //刷新首页相册
            NotifyManager.refreshHomeAlbum(AlbumType.SHARE.type);
        } else {
            // 删除失败
            ToastUtils.show(this, "删除失败，请稍后重试");
        }
    }

    @Override
    public void sendSuccess() {

        // 发送评论，回复添加成功
        emoticonBottomInput.getEditText().setText("");
        emoticonBottomInput.hideSoftKeyBroad();
    }

    @Override
    public void editMessageTitleSuccess(String text) {
        tvMessageTitle.setText(text);
    }

    /**
     * setResult only records code 200; the caller receives it when this activity finishes.
     */
    @Override
    public void setActivityResult() {
        //通知消息列表刷新
        setResult(200);
    }

    /**
     * The parameter shadows the commentId field, so deleting a comment does not change the reply
     * target.
     */
    private void deleteComment(String commentId) {
        if (deleteDialog == null) {
            deleteDialog = new DefaultDialog(this);
           deleteDialog.setTitle("确认删除？");
            deleteDialog.setDialogCancelBtn("取消",null);
        }
        // The confirm listener is replaced on every call, so the reused dialog deletes the comment
        // just tapped rather than the first one.
        deleteDialog.setDialogSureBtn("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.deleteComment(commentId);
            }
        });
        deleteDialog.show();
    }

    /**
     * description: 显示提示信息
     *
     * @param message
     */
    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * @describe 分享相册适配器
     */
    class NotifyDetailAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
        /**
         * Side length of each square cell in pixels. -1 means it has not been measured yet; it is
         * computed once, on the first convert.
         */
        int itemWidth = -1;

        public NotifyDetailAdapter(List<MediaBean> data) {
            super(R.layout.item_all_photo_image, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MediaBean item) {
            // 1.测量图片View的宽高
            if (itemWidth == -1) {
                int screenWidth = ScreenUtils.getWidth(context);
                int leftMargin = DensityUtil.dip2px(context, 32);
                // Screen width minus 32dp of margin, split evenly by spanCount. For example,
                // 1080px at density 3 leaves 1080 - 96 = 984, so three columns give 328px cells.
                itemWidth = (screenWidth - leftMargin) / spanCount;
            }
            RelativeLayout relativeLayout = helper.getView(R.id.item_view);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the preview at this item's mediaId and passes the whole mediaList as
                    // the set to preview.
                    ActivityUtils.goPreviewActivity(AlbumNotifyDetailActivity.this, item.mediaId, mediaList, AlbumType.SHARE);
                }
            });
            // Width and height are both itemWidth, which makes every cell square.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            // 2.设置参数
            ImageView imageView = helper.getView(R.id.iv_image);
            imageView.setLayoutParams(layoutParams);
            //播放键
            ImageView ivPlay = helper.getView(R.id.iv_play);
            // Only video items show the play overlay; images and every other type hide it.
            if (item.mediaType == MediaType.Image.type) {//图片
                ivPlay.setVisibility(View.GONE);
            } else if (item.mediaType == MediaType.Video.type) {//视频
                ivPlay.setVisibility(View.VISIBLE);
            } else {
                ivPlay.setVisibility(View.GONE);
            }

            // 3.加载显示图片
            Glide.with(imageView)
                    .load(item.getShowPath())
                    .thumbnail(0.1f)//显示缩图
                    .apply(TransformUtil.buildOptions())
                    .into(imageView);
        }
    }
}
