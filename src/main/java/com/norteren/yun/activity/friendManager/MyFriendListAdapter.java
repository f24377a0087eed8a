/*
 * Lists the user's albums, each row showing the title, the member count and a horizontal strip of
 * member avatars. The strip is built by inflating one small view per member. Tapping an avatar
 * opens that user's profile inside the album if the member is activated, and shows a toast
 * otherwise. Tapping the row opens the album's members screen with its id, owner flag, title and
 * the requestCode given to the constructor.
 */
package com.norteren.yun.activity.friendManager;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ImageBindUtils;

import java.util.List;

public class MyFriendListAdapter extends BaseQuickAdapter<FriendListBean.DataBean.ItemsBean, BaseViewHolder> {
    FragmentActivity activity;
    boolean clickDel = false;
    OnItemClickListener clickListener;
    int requestCode;

    public MyFriendListAdapter(FragmentActivity activity, List<FriendListBean.DataBean.ItemsBean> datas, int requestCode) {
        super(R.layout.item_my_friend_list, datas);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendListBean.DataBean.ItemsBean item) {
        LinearLayout ll_members = (LinearLayout) helper.getView(R.id.ll_members);
        // Rows are recycled, so the avatars from the previous item must be removed or the strip
        // would keep growing.
        ll_members.removeAllViews();
        // One LayoutParams object is shared by all avatars of the row: 30dp wide, wrap height,
        // 16dp right margin; the margin is set again each pass with the same values.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 30), ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < item.getMembers().size(); i++) {
            FriendListBean.DataBean.ItemsBean.MembersBean membersBean = item.getMembers().get(i);
            View view = View.inflate(mContext, R.layout.item_my_friend_child_small, null);
            layoutParams.setMargins(0, 0, DensityUtil.dip2px(mContext, 16), 0);
            view.setLayoutParams(layoutParams);
            ImageView img_member_head = (ImageView) view.findViewById(R.id.img_member_head);
            img_member_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener closes over this membersBean and item, so each avatar opens its
                    // own user within its own album.
                    if(membersBean.isActivate()){
                        ActivityUtils.goUserInfoActivity(activity,item.getId(), membersBean.getId());
                    }else{
                        ToastUtils.show(activity, "亲爱的，该用户未注册，快去通知她/他吧！");
                    }

                }
            });
            ImageBindUtils.bindCircleImage(img_member_head, NetApi.ImageHostUser + membersBean.getIconUrlSmall());
            ll_members.addView(view);
        }

        helper.setText(R.id.tv_name, item.getTitle());
        // The count comes from the item's count field, not the size of the members list, so the
        // two can differ.
        helper.setText(R.id.tv_member_num, item.getCount() + "个成员");

        View ll_members_item =  helper.getView(R.id.ll_members_item);
        ll_members_item.setOnClickListener(It ->{
            ActivityUtils.goMembersActivity(activity,item.getId(), item.isOwner(), item.getTitle(), requestCode);
        });
    }

    /**
     * Callbacks for deleting an album, adding to it and removing a member or leaving;
     * setOnItemClickListener stores the listener.
     */
    public interface OnItemClickListener{
        void clickDelete(int position);

        void clickAdd(String albumId);

        void clickdelMember(String id, String userId, String inviteTag, boolean userLeave);
    }

    public void setOnItemClickListener(OnItemClickListener listener ){
        this.clickListener = listener;
    }
}
