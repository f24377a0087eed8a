/*
 * Shows one image full screen from a MediaBean passed under "mediaBean", loaded with Glide. Any
 * tap on the image closes the screen with a fade.
 */
package com.norteren.yun.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norteren.yun.R;
import com.norteren.yun.entity.MediaBean;

/***
 * 查看单张大图
 *
 */
public class ImageActivity extends BaseActivity {

    @BindView(R.id.iv_image_large)
    ImageView ivImageLarge;

    @OnClick(R.id.iv_image_large)
    void back(View view) {
        finish();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        MediaBean mediaBean = intent.getParcelableExtra("mediaBean");
        // A missing extra or a null show path leaves the view empty, with no message shown.
        if (mediaBean == null || mediaBean.getShowPath() == null) return;
        Glide.with(this).load(mediaBean.getShowPath())
                .thumbnail(0.1f)
                .into(ivImageLarge);
    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the fade replaces the default exit transition on every
        // finish, including the tap in back().
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_image;
    }
}
