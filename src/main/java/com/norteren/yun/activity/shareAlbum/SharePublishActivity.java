/*
 * Screen for composing a post to a shared album. It shows the chosen media in a three-column grid
 * followed by an add tile, takes a text message, and hands both to SharePublishPresenterVM for
 * upload. Media can arrive through the launching intent or from the chooser screen via
 * onActivityResult, and tapping a thumbnail removes it. itemList drives the grid, while mediaList
 * is what gets published. Both must be kept in step on every add or remove. The presenter reports
 * back through publishComplete, dismissProgress and showToast.
 */
package com.norteren.yun.activity.shareAlbum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class SharePublishActivity extends BaseActivity implements SharePublishPresenterVM.SharePublishView {

    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;

    @BindView(R.id.et_content)
    EditText editText;

    /**
     * Shows itemList; it is built in initView, before initData fills the list.
     */
    MediaAdapter adapter;

    String TAG = "SharePublishActivity";

    String albumId;

    /**
     * Backs the grid: every chosen bean plus one trailing empty bean that renders as the add tile.
     */
    ArrayList<MediaBean> itemList = new ArrayList<>();

    /**
     * Only the media that will be published, without the add tile; it stays null until some media
     * arrives.
     */
    ArrayList<MediaBean> mediaList;

    SharePublishPresenterVM presenter;

    ProgressDialog progressDialog;

    private final int REQUEST_CODE_CHOOSE = 100;

    /**
     * Publish rejects an empty selection and anything over 30 files; otherwise it shows the
     * progress dialog and starts the upload-token request.
     */
    @OnClick({R.id.tv_close_btn, R.id.tv_publish_btn})
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_close_btn:
                finish();
                break;
            case R.id.tv_publish_btn:
                String content = editText.getText().toString();
                // A null or empty mediaList both count as no selection, since media may never have
                // been set.
                if (mediaList == null || mediaList.size() == 0) {
                    ToastUtils.showInCenter(SharePublishActivity.this, "请选择一个文件");
                } else if (mediaList.size() > 30) {
                    ToastUtils.showInCenter(SharePublishActivity.this, "一次最多上传30个文件");
                } else {
                    progressDialog.show();
                    presenter.getUploadTokenList(mediaList, content, albumId);
                }
                break;
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_share_publish;
    }

    @Override
    protected void initView() {

        // The adapter is given itemList itself, so later changes to that list need only
        // notifyDataSetChanged.
        adapter = new MediaAdapter(itemList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传中,请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    @Override
    protected void initData() {
        // Reads the target album id and any preselected media; a missing "list" extra leaves
        // mediaList null.
        albumId = getIntent().getStringExtra("albumId");
        ArrayList<MediaBean> beans = getIntent().getParcelableArrayListExtra("list");
        if (beans != null) {
            mediaList = beans;
            itemList.addAll(mediaList);
        }
        // The empty bean added last becomes the add tile, because convert treats a bean with a
        // null fileId as the add button.
        itemList.add(new MediaBean());
        adapter.notifyDataSetChanged();
        presenter = new SharePublishPresenterVM();
        presenter.attachView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's request code combined with result code 200 is handled; other results,
        // and empty or missing lists, change nothing.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == 200) {
            ArrayList<MediaBean> beans = data.getParcelableArrayListExtra("result");
            if (beans != null && beans.size() != 0) {
                if (mediaList == null) {
                    mediaList = new ArrayList<>();
                }
                mediaList.addAll(beans);
                // New picks go to the front of the grid but to the end of mediaList: with itemList
                // [A, B, +] and a pick [C], the grid becomes [C, A, B, +] while mediaList becomes
                // [A, B, C].
                itemList.addAll(0, beans);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(SharePublishActivity.this, msg);
    }

    @Override
    public void publishComplete(boolean sucess) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!sucess) {
            NotifyManager.refreshHomeAlbum(AlbumType.SHARE.type, 100L);
        }
        finish();
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Grid adapter that draws square cells sized from the real screen width, with either a
     * thumbnail or the add tile.
     */
    class MediaAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

        private int spanCount = 3;
        private int itemWidth;

        public MediaAdapter(@Nullable List<MediaBean> data) {
            super(R.layout.item_publish_media, data);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

            int maxWidth = metrics.widthPixels;
            // Integer division gives each cell a third of the width, e.g. a 1080-pixel-wide screen
            // yields 360-pixel cells.
            itemWidth = maxWidth / spanCount;
        }

        @Override
        protected void convert(BaseViewHolder helper, MediaBean item) {
            // The play icon is visible only for video items and hidden for all others.
            helper.setGone(R.id.iv_play, item.mediaType == MediaType.Video.type);

            int position = helper.getLayoutPosition();

            View view = helper.getView(R.id.item_view);

            // Setting a width-by-width size on every bind keeps cells square, whatever size the
            // layout declares.
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            view.setLayoutParams(params);

            ImageView ivThumbnail = helper.getView(R.id.iv_thumbnail);

            View viewAddData = helper.getView(R.id.ll_add_data);

            // A null fileId marks the placeholder. Its click opens the chooser with the current
            // mediaList and REQUEST_CODE_CHOOSE, and the answer comes back in onActivityResult.
            if (item.fileId == null) {
                ivThumbnail.setVisibility(View.GONE);
                viewAddData.setVisibility(View.VISIBLE);
                viewAddData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.goChooseActivity(SharePublishActivity.this, mediaList, REQUEST_CODE_CHOOSE);
                    }
                });
            } else {
                viewAddData.setVisibility(View.GONE);
                ivThumbnail.setVisibility(View.VISIBLE);
                ivThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // itemList and mediaList are ordered differently, so remove the same bean from both
                        MediaBean removed = itemList.remove(position);
                        mediaList.remove(removed);
                        adapter.notifyDataSetChanged();
                    }
                });

                // Loads the display path with a 10% thumbnail pass, so a low-resolution preview
                // shows while the full image loads.
                String path = item.getShowPath();
                GlideApp.with(ivThumbnail)
                        .load(path)
                        .thumbnail(0.1f)
                        .into(ivThumbnail);
            }
        }
    }

}
