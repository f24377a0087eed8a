/*
 * Binds a multi-type list of shared-album posts, where item type 0 is an empty-album placeholder
 * and types 1 to 6 are posts with that many media tiles. For a post, convert fills the author
 * line, title, comment list, like list and delete/edit controls, then hands the media to
 * bindImageData, which sizes the tiles and passes each one to showImageView. Every user action
 * becomes a call on the single AlbumDetailListener, with the holder's layout position read at
 * click time. bindImageData reads the holder from the helper field, so convert must set that field
 * before it calls bindImageData.
 */
package com.norteren.yun.activity.shareAlbum;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.emoticon.EnumEmoticon;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.entity.MulitAlbumMessageBeans;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.utils.ImageBindUtils;
import com.norteren.yun.utils.ScreenUtils;
import com.norteren.yun.widgets.dialog.DefaultDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose item type picks both the layout and the number of media slots to fill.
 */
public class AlbumDetailAdapter extends BaseMultiItemQuickAdapter<MulitAlbumMessageBeans, BaseViewHolder> {
    /**
     * Receives every click; most handlers check it for null, so no listener means the click is
     * ignored.
     */
    private AlbumDetailListener albumDetailListener;
    /**
     * Holder most recently passed to convert; bindImageData and its click handlers use this field
     * rather than a parameter.
     */
    private BaseViewHolder helper;
    /**
     * Read once when the adapter is built; later comment clicks compare against this value, not a
     * fresh lookup.
     */
    String userId = UserDao.getInstance().getUserId();


    public void setAlbumDetailListener(AlbumDetailListener albumDetailListener) {
        this.albumDetailListener = albumDetailListener;
    }

    /**
     * Registers one layout per item type: 0 is the empty placeholder and 1 to 6 map to layouts
     * with that many image slots.
     */
    public AlbumDetailAdapter(List<MulitAlbumMessageBeans> data) {
        super(data);
        addItemType(0, R.layout.album_no_data);
        addItemType(1, R.layout.item_album_detail_media_one);
        addItemType(2, R.layout.item_album_detail_media_two);
        addItemType(3, R.layout.item_album_detail_media_three);
        addItemType(4, R.layout.item_album_detail_media_four);
        addItemType(5, R.layout.item_album_detail_media_five);
        addItemType(6, R.layout.item_album_detail_media_six);
    }

    @Override
    protected void convert(BaseViewHolder helper, MulitAlbumMessageBeans item) {
        // Must come first, because bindImageData at the end of convert reads the holder from this
        // field.
        this.helper = helper;
        List<ResourceVOListBean> resourceVOList = item.getResourceVOList();
        if (item.getItemType() == 0) {
            // Placeholder row: its only action asks the listener to add photos.
            helper.getView(R.id.tv_add_album).setOnClickListener(v -> {
                albumDetailListener.onItemAddPhoto();
            });
        } else {
            // Author name and creation time joined with a single space into one text line.
            String message_author = item.getSimpleUserDto().getName() + " " + item.getCreateTime();
            helper.setText(R.id.tv_message_month, item.getDate());
            helper.setText(R.id.tv_author, message_author);
            helper.setText(R.id.tv_message_title, item.getTitle());
            // The title view is hidden when the title is null or empty, so untitled posts leave no
            // blank row.
            if (TextUtils.isEmpty(item.getTitle())) {
                helper.getView(R.id.tv_message_title).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_message_title).setVisibility(View.VISIBLE);
            }
            // The comment block is shown only when interact, its comment list and at least one
            // comment exist; otherwise the else branch hides it.
            if (item.interact != null && item.interact.comments != null && item.interact.comments.size()
                    != 0) {
                helper.setGone(R.id.ll_comment_layout, true);
                LinearLayout ll_comment = helper.getView(R.id.ll_comment);
                // Recycled holders still hold the TextViews of the previous post, so they are
                // cleared before this post's comments are added.
                ll_comment.removeAllViews();
                List<MulitAlbumMessageBeans.CommentBean> comments = item.interact.comments;
                for (int i = 0; i < comments.size(); i++) {
                    final MulitAlbumMessageBeans.CommentBean commentBean = comments.get(i);
                    final MulitAlbumMessageBeans.ReplyBean replyBean = commentBean.replyTo;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every comment but the first gets a 4 dp top gap.
                    if (i != 0) {
                        params.topMargin = DensityUtil.dip2px(mContext, 4);
                    } else {
                        params.topMargin = 0;
                    }
                    TextView tvComment = new TextView(mContext);
                    tvComment.setTextSize(13);
                    // A plain comment renders as "name : content"; a reply renders as "name 回复
                    // target : content", with both names in the same dark color and emoticon codes
                    // in the content turned into images.
                    if (replyBean == null) {
                        SpannableString ssContent = new SpannableString(commentBean.creator.name);
                        ssContent.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#ff384c4e")),
                                0, ssContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvComment.append(ssContent);
                        tvComment.append(" : ");
                        tvComment.append(EnumEmoticon.textToEmotion(commentBean.content, mContext));
                        ll_comment.addView(tvComment, params);
                    } else {
                        SpannableString replyFrom = new SpannableString(commentBean.creator.name);
                        replyFrom.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#ff384c4e")),
                                0, replyFrom.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString replyTo = new SpannableString(replyBean.name);
                        replyTo.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#ff384c4e")),
                                0, replyTo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvComment.append(replyFrom);
                        tvComment.append(" 回复 ");
                        tvComment.append(replyTo);
                        tvComment.append(" : ");
                        tvComment.append(EnumEmoticon.textToEmotion(commentBean.content, mContext));
                        ll_comment.addView(tvComment, params);
                    }
                    // Copies the loop index into a final local so the click handler reports the
                    // index of the comment it belongs to.
                    final int commentPosition = i;
                    tvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commentBean.creator.isDeleted) {
                                ToastUtils.show(mContext, "该用户已注销");
                                return;
                            }
                            String creatorName = commentBean.creator == null ? null : commentBean.creator.name;
                            // Tapping your own comment asks to delete it; tapping anyone else's
                            // asks to reply, passing the commenter's name.
                            if (userId.equals(commentBean.creator.id)) {
                                if (albumDetailListener != null) {
                                    albumDetailListener.onItemDeleteComment(commentBean.id, helper.getLayoutPosition(), commentPosition);
                                }
                            } else {
                                if (albumDetailListener != null) {
                                    albumDetailListener.onItemReply(commentBean.id, creatorName, helper.getLayoutPosition());
                                }
                            }
                        }
                    });
                }
            } else {
                helper.setGone(R.id.ll_comment_layout, false);
            }
            final ImageView ivZan = helper.getView(R.id.iv_zan);

            // The like icon's selected state and image both come from item.isLike on each bind.
            ivZan.setSelected(item.isLike);
            ivZan.setImageResource(item.isLike ? R.mipmap.icon_zan_s : R.mipmap.icon_zan);

            ivZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only flips the selected state and reports the new value; the icon
                    // image is not swapped here and only changes when the row is bound again.
                    ivZan.setSelected(!ivZan.isSelected());
                    if (albumDetailListener != null) {
                        albumDetailListener.onItemClickLike(item, ivZan.isSelected(), helper.getLayoutPosition());
                    }
                }
            });
            MulitAlbumMessageBeans.InteractBean interact = item.interact;
            // The like row is shown only when at least one like exists.
            if (interact != null && interact.likes != null && interact.likes.size() != 0) {
                helper.setGone(R.id.ll_like, true);

                // Joins liker names with "、", so ["A", "B"] becomes "A、B、" and deleteCharAt trims
                // it to "A、B". The list is non-empty here, so there is always a trailing separator
                // to remove.
                StringBuilder sb = new StringBuilder();
                for (MulitAlbumMessageBeans.LikeBean like : interact.likes) {
                    sb.append(like.name);
                    sb.append("、");
                }
                sb.deleteCharAt(sb.length() - 1);
                helper.setText(R.id.tv_like_persons, sb.toString());
            } else {
                helper.setGone(R.id.ll_like, false);
            }
            // Both the comment icon and the comment field open the same comment action for this
            // post.
            ImageView iv_comment = helper.getView(R.id.iv_comment);
            iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumDetailListener != null) {
                        albumDetailListener.onItemClickComment(item, helper.getLayoutPosition());
                    }
                }
            });

            helper.getView(R.id.edit_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumDetailListener != null) {
                        albumDetailListener.onItemClickComment(item, helper.getLayoutPosition());
                    }
                }
            });
            TextView tv_del = helper.getView(R.id.tv_del);
            // The delete button's visibility follows the item's own isDelete flag.
            if (item.isDelete()) {
                tv_del.setVisibility(View.VISIBLE);
            } else {
                tv_del.setVisibility(View.GONE);
            }
            String id = item.getSimpleUserDto().getId();
            // Title editing is offered only when the post's author is the current user.
            if (UserDao.getInstance().getUserId().equals(id)) {
                helper.setGone(R.id.tv_edit_title, true);
            } else {
                helper.setGone(R.id.tv_edit_title, false);
            }
            tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumDetailListener != null) {
                        // The delete is confirmed in a dialog first; the position is read when the
                        // confirm button is pressed, so it reflects any shifts in the list since
                        // the row was bound.
                        final DefaultDialog defaultDialog = new DefaultDialog(mContext);
                        defaultDialog.setTitle("提示！");
                        defaultDialog.setMessage("确定删除动态吗？");
                        defaultDialog.setDialogSureBtn("确定", view -> {
                            int layoutPosition = helper.getLayoutPosition();
                            albumDetailListener.onItemDelMessage(layoutPosition, item.getId());
                        });
                        defaultDialog.setDialogCancelBtn("考虑一下", view -> {
                            defaultDialog.dismiss();
                        });
                        defaultDialog.show();
                    }
                }
            });
            helper.getView(R.id.tv_edit_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (albumDetailListener != null) {
                        albumDetailListener.onItemEditTitle(item.getId(), item.getTitle(), helper.getLayoutPosition());
                    }
                }
            });
        }


        // Returning here skips the media switch, so bindImageData never receives a null
        // resource list.
        if (resourceVOList == null) {
            return;
        }
        // Item type gives the number of tiles. Types 1 to 3 use one row with that many columns;
        // type 4 is a 2×2 grid; types 5 and 6 use three columns.
        switch (item.getItemType()) {
            case 1:
                bindImageData(item, new int[]{R.id.img_1}, new int[]{R.id.iv_play1}, 1);
                break;
            case 2:
                bindImageData(item, new int[]{R.id.img_1, R.id.img_2}, new int[]{R.id.iv_play1, R.id.iv_play2}, 2);
                break;
            case 3:
                bindImageData(item, new int[]{R.id.img_1, R.id.img_2, R.id.img_3}, new int[]{R.id.iv_play1, R.id.iv_play2, R.id.iv_play3}, 3);
                break;
            case 4:
                bindImageData(item, new int[]{R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4}, new int[]{R.id.iv_play1, R.id.iv_play2, R.id.iv_play3, R.id.iv_play4}, 2);
                break;
            case 5:
                bindImageData(item, new int[]{R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5}, new int[]{R.id.iv_play1, R.id.iv_play2, R.id.iv_play3, R.id.iv_play4, R.id.iv_play5}, 3);
                break;
            case 6:
                bindImageData(item, new int[]{R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6}, new int[]{R.id.iv_play1, R.id.iv_play2, R.id.iv_play3, R.id.iv_play4, R.id.iv_play5, R.id.iv_play6}, 3);
                break;
        }
    }

    /**
     * Sizes every tile as a square of (screen width − 50 dp) / columns. For example, on a 1080 px
     * screen where 50 dp is 150 px, three columns give (1080 − 150) / 3 = 310 px. Requires the
     * resource list to hold at least imageIds.length entries, since get(i) below would otherwise
     * throw IndexOutOfBoundsException.
     */
    private void bindImageData(MulitAlbumMessageBeans item, int[] imageIds, int[] playIds, int columns) {
        int padding = DensityUtil.dip2px(mContext, 50);
        int h = (ScreenUtils.getWidth(mContext) - padding) / columns;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(h, h);
        final List<ResourceVOListBean> resourceVOList = item.getResourceVOList();
        List<MediaBean> mediaBeanList = new ArrayList<>();
        int total = item.getTotal();
        // When the post has more than six resources, the extra tile shows the remainder, sized
        // like a media tile; a total of 9 shows "3" over "条记录".
        if (total > 6) {
            helper.setVisible(R.id.tv_more, true);
            helper.getView(R.id.tv_more).setLayoutParams(params);
            helper.setText(R.id.tv_more, item.getTotal() - 6 == 0 ? "" : item.getTotal() - 6 + "\n条记录");
            helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumDetailListener != null) {
                        albumDetailListener.onItemMore(item);
                    }
                }
            });
        } else {
            // getView returns null when the layout has no such view, so hiding is skipped for
            // those layouts.
            if (helper.getView(R.id.tv_more) != null) {
                helper.setVisible(R.id.tv_more, false);
            }
        }

        // Converts every resource, not only the displayed ones, and marks each as on the cloud;
        // the whole list goes to onItemClick so the viewer receives all of the post's media.
        for (int j = 0; j < resourceVOList.size(); j++) {
            ResourceVOListBean resourceVOListBean = resourceVOList.get(j);
            MediaBean mediaBean = new MediaBean();
            mediaBean.fileId = resourceVOListBean.getFileId();
            mediaBean.fileExt = resourceVOListBean.getFileExt();
            mediaBean.mediaId = resourceVOListBean.getId();
            mediaBean.mediaType = resourceVOListBean.getMediaType().getValue();
            mediaBean.playUrl = resourceVOListBean.getPlayUrl();
            mediaBean.mediaUrl = resourceVOListBean.getImageUrl();
            mediaBean.owner = resourceVOListBean.isOwner();
            mediaBean.onCloud = true;
            mediaBeanList.add(mediaBean);
        }
        // Fills exactly as many slots as the layout has, taking media in list order.
        for (int i = 0; i < imageIds.length; i++) {
            final MediaBean mediaBean = mediaBeanList.get(i);
            ImageView iv_1 = helper.getView(imageIds[i]);
            ImageView playIcon1 = helper.getView(playIds[i]);
            iv_1.setLayoutParams(params);
            iv_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumDetailListener != null) {
                        albumDetailListener.onItemClick(v, mediaBean.mediaId, mediaBeanList);
                    }
                }
            });
            showImageView(mediaBean, iv_1, playIcon1);
        }
    }


    /**
     * Loads the cover for any media type. The play badge is shown only for video and hidden for
     * images and any other type; a null bean leaves the views unchanged.
     */
    private void showImageView(MediaBean mediaBean, ImageView iv, ImageView playIcon) {
        if (mediaBean != null) {
            String showPath = mediaBean.getShowPath();
            if (mediaBean.mediaType == MediaType.Image.type) {
                ImageBindUtils.bindCoverImage(iv, showPath);
                if (playIcon != null) {
                    playIcon.setVisibility(View.GONE);
                }
                return;
            } else if (mediaBean.mediaType == MediaType.Video.type) {
                ImageBindUtils.bindCoverImage(iv, showPath);
                if (playIcon != null) {
                    playIcon.setVisibility(View.VISIBLE);
                }
                return;
            }
            ImageBindUtils.bindCoverImage(iv, showPath);
            if (playIcon != null) {
                playIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks from the adapter; positions are layout positions read when the click happens.
     */
    interface AlbumDetailListener {
        void onItemDeleteComment(String commentId, int layoutPosition, int commentPosition);

        void onItemReply(String replyId, String replyFromName, int layoutPosition);

        void onItemClickLike(MulitAlbumMessageBeans item, boolean isLike, int layoutPosition);

        void onItemClickComment(MulitAlbumMessageBeans item, int layoutPosition);

        void onItemDelMessage(int position, String messageId);

        void onItemEditTitle(String messageId, String title, int position);

        void onItemClick(View v, String id, List<MediaBean> mediaBeans);

        void onItemMore(MulitAlbumMessageBeans item);

        void onItemAddPhoto();
    }
}
