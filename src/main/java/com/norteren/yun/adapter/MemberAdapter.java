/*
 * Binds JSON rows that are either group members or action cells for add, remove and more. A row
 * with no "type" key is a member, showing a name, a round avatar, a creator badge and a delete
 * icon. One edit flag decides whether delete icons show. The remove cell flips that flag and the
 * add cell clears it, and each change rebinds the whole list. Taps are passed to one optional
 * listener.
 */
package com.norteren.yun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.utils.ImageBindUtils;

import java.util.List;

import org.json.JSONObject;

public class MemberAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    //区分是成员
   public static String ITEM_TYPE="type";
   /**
    * Values of the "type" key that pick an action cell; a type matching none of them runs no
    * branch in convert, so the recycled view keeps the visibilities from its previous binding.
    */
   public  static int ITEM_TYPE_ADD=2;
   public  static int ITEM_TYPE_DEL=3;
   public  static int ITEM_TYPE_MORE=4;
    /**
     * Delete mode; starts false and changes only through enterEditable.
     */
    private boolean enableEdit;


    public MemberAdapter(List<JSONObject> data) {
        super(R.layout.item_my_friend_child, data);
    }

    @Override public JSONObject getItem(int position) {
        return super.getItem(position);
    }

    @Override protected View getItemView(int position, ViewGroup parent) {
        return super.getItemView(position, parent);
    }

    /**
     * Each handled case shows one of the four containers and hides the other three, because a
     * recycled view may still show the one from an earlier row.
     */
    @Override protected void convert(BaseViewHolder holder, JSONObject item) {
        View rlUserView=  holder.getView(R.id.rl_user);
        View rlAddView=  holder.getView(R.id.rl_add);
        View rlDelView=  holder.getView(R.id.rl_del);
        View rlMoreView=  holder.getView(R.id.rl_more);

        //区分是成员
        boolean isHasExt=item.has(ITEM_TYPE);

        if(!isHasExt){
            rlUserView.setVisibility(View.VISIBLE);
            rlAddView.setVisibility(View.GONE);
            rlDelView.setVisibility(View.GONE);
            rlMoreView.setVisibility(View.GONE);
            String headUrlSmall = JsonUtil.getString(item, "iconUrlSmall");
            String text = JsonUtil.getString(item, "name");
            TextView viewById = holder.getView(R.id.img_member_name);
            viewById.setText(text);
            ImageView imgUserHead = holder.getView(R.id.img_member_head);
            // iconUrlSmall is a path appended to the user image host; userId and inviteTag are
            // captured by the click handlers below.
            ImageBindUtils.bindCircleImage(imgUserHead, NetApi.ImageHostUser+ headUrlSmall);
            final String userId = JsonUtil.getString(item, "id");
            final String inviteTag = JsonUtil.getString(item, "inviteTag");

            boolean isCreator=JsonUtil.getBoolean(item, "isCreator");
            holder.setVisible(R.id.img_user_creator,isCreator);
            // The creator is never deletable: the icon shows only in edit mode for non-creators,
            // and INVISIBLE rather than GONE keeps its space so rows do not shift between modes.
            int isVisible=enableEdit&&!isCreator?View.VISIBLE:View.INVISIBLE;
            View delView=  holder.getView(R.id.img_member_del);
            delView.setVisibility(isVisible);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        itemClickListener.onItemClickDel(userId,inviteTag);
                    }
                }
            });
             // Avatar taps do nothing in edit mode; an unactivated user gets a toast instead of a
             // callback.
             imgUserHead.setOnClickListener(v -> {
                if(enableEdit){
                    return;
                }
                boolean isActivate= JsonUtil.getBoolean(item,"isActivate");
                if(!isActivate){
                    ToastUtils.show(mContext,"亲爱的，该用户未注册，快去通知她/他吧！");
                }else{
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(userId);
                    }
                }
            });
        }else{
            //区分是否添加或删除
            int itemType=JsonUtil.getInt(item,ITEM_TYPE);
            if(itemType==ITEM_TYPE_ADD){
                rlUserView.setVisibility(View.GONE);
                rlMoreView.setVisibility(View.GONE);
                rlDelView.setVisibility(View.GONE);
                rlAddView.setVisibility(View.VISIBLE);

                // Adding leaves delete mode first, so the list is back to normal display when the
                // listener runs.
                rlAddView.setOnClickListener(v -> {
                    enterEditable(false);
                    if(itemClickListener!=null){
                        itemClickListener.onItemClickAdd();
                    }
                });
            }else if(itemType==ITEM_TYPE_DEL){
                rlUserView.setVisibility(View.GONE);
                rlAddView.setVisibility(View.GONE);
                rlMoreView.setVisibility(View.GONE);
                rlDelView.setVisibility(View.VISIBLE);
                rlDelView.setOnClickListener(v -> {
                    // Toggles delete mode, so a second press returns to normal.
                    enterEditable(!enableEdit);
                });
            }else if(itemType==ITEM_TYPE_MORE){
                rlUserView.setVisibility(View.GONE);
                rlAddView.setVisibility(View.GONE);
                rlDelView.setVisibility(View.GONE);
                rlMoreView.setVisibility(View.VISIBLE);
                rlMoreView.setOnClickListener(v -> {
                    if(itemClickListener!=null){
                        itemClickListener.onItemClickMore();
                    }
                });
            }

        }
    }

    /**
     * Every row is rebound because delete-icon visibility and avatar behaviour are computed in
     * convert from this flag.
     */
    private void enterEditable(boolean enableEditable) {
        enableEdit=enableEditable;
        notifyDataSetChanged();
    }

    public void setOnItemViewClickListener(OnItemClickListener onItemViewClickListener) {
        this.itemClickListener=onItemViewClickListener;
    }

    /**
     * Optional; each call site checks for null, so taps are dropped until one is set.
     */
    OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
        void onItemClickAdd();

        void onItemClickDel(String userId,String inviteTagId);

        void onItemClick(String userId);

        void onItemClickMore();
    }
}
