/*
 * Binds PasterBean items into item_paster_dialog rows with BaseQuickAdapter, showing either a
 * no-selection placeholder or the sticker icon.
 */
package com.norteren.yun.activity.recorder.dialog;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.yun.R;

import java.util.List;

public class PasterAdaper extends BaseQuickAdapter<PasterBean, BaseViewHolder> {

    public PasterAdaper(List data) {
        super(R.layout.item_paster_dialog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PasterBean item) {
        // In BaseViewHolder, setGone(id, true) shows the view and false hides it. An item with no
        // icon therefore shows the placeholder and hides the resource area.
        if (item.getIcon() == null) {
            helper.setGone(R.id.iv_no_select, true);
            helper.setGone(R.id.rl_paster_res, false);
        } else {
            helper.setGone(R.id.iv_no_select, false);
            helper.setGone(R.id.rl_paster_res, true);
            ImageView ivPasteImage = helper.getView(R.id.iv_paste_image);
            // The image's selected state follows the item's isSelect flag.
            ivPasteImage.setSelected(item.isSelect);
            Glide.with(ivPasteImage).load(item.getIcon()).into(ivPasteImage);
            // The download badge is shown only for items that are not local.
            helper.setGone(R.id.iv_download_icon, !item.isLocal);
        }
    }
}
