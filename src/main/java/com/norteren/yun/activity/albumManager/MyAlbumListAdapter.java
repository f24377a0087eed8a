/*
 * RecyclerView adapter that renders each album as a row with up to three cover thumbnails, a
 * title, an item count and delete/share actions. convert binds one item: covers are loaded from
 * NetApi.ImageHost plus each relative URL, and unused thumbnail slots are cleared so a recycled
 * row keeps no earlier album's covers. Tapping the row opens the shared-album detail or the photo
 * list, depending on AlbumType.getType. Delete and share taps pass the album id to the listener
 * set through setOnItemClickListener and are ignored while none is set.
 */
package com.norteren.yun.activity.albumManager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.net.NetApi;
import com.norteren.yun.R;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ImageBindUtils;

import java.util.List;

public class MyAlbumListAdapter extends BaseQuickAdapter<AlbumManageBean.DataBean.ItemsBean, BaseViewHolder> {
  MyAlbumListAdapter.OnItemClickListener clickListener;

  public MyAlbumListAdapter(List<AlbumManageBean.DataBean.ItemsBean> data) {
    super(R.layout.item_my_ablum_list, data);
  }

  @Override protected void convert(BaseViewHolder helper, final AlbumManageBean.DataBean.ItemsBean item) {
    // Cover i goes into slot i; for example, two covers fill img1 and img2, and the second loop
    // clears img3.
    int[] imageId = new int[] { R.id.img1, R.id.img2, R.id.img3 };
    for (int i = 0; i < item.getCoverUrls().size(); i++) {
      ImageView imageView = helper.getView(imageId[i]);
      ImageBindUtils.bindCoverImage(imageView, NetApi.ImageHost + item.getCoverUrls().get(i));
    }
    for (int i = item.getCoverUrls().size(); i < imageId.length; i++) {
      ((ImageView) helper.getView(imageId[i])).setImageDrawable(null);
    }
    helper.setText(R.id.tv_title, item.getTitle());
    helper.setText(R.id.tv_num, item.getCount());
    // Albums of type 2 hide the share button; every other type shows it.
    if (item.getType() == 2) {
      helper.getView(R.id.tv_share).setVisibility(View.GONE);
      helper.setGone(R.id.iv_share_icon, true);
    } else {
      helper.getView(R.id.tv_share).setVisibility(View.VISIBLE);
      helper.setGone(R.id.iv_share_icon, false);
    }
    // Click listeners are set again on every bind so that each one captures the item currently
    // shown in the recycled row.
    helper.getView(R.id.rl_album_item).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        if (AlbumType.getType(item.getType()) == AlbumType.SHARE) {
          // mContext is cast to Activity, so the list must be hosted with an Activity context.
          ActivityUtils.goShareAlbumDetailActivity((Activity) mContext, item.getId(), true);
        } else {
          ActivityUtils.goPhotoListActivity(mContext, item.getId(), item.getTitle(), AlbumType.getType(item.getType()),
              true);
        }
      }
    });
    helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (clickListener != null) {
          clickListener.clickDelete(item.getId());
        }
      }
    });
    helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (clickListener != null) {
          clickListener.clickShare(item.getId());
        }
      }
    });
  }

  public void setOnItemClickListener(MyAlbumListAdapter.OnItemClickListener listener) {
    this.clickListener = listener;
  }

  public interface OnItemClickListener {
    void clickDelete(String id);

    void clickShare(String id);
  }
}
