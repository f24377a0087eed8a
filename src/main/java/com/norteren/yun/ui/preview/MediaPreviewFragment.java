/*
 * Shows a list of media as pages, one per screen, starting at the item whose mediaId matches the
 * intent extra "key_media_id". A single MediaPlayer and a single VideoSurfaceView are shared by
 * all pages. The surface view is moved into the current page's fl_surface_content container
 * whenever the layout manager reports a page as selected, and removed again on release.
 * curVideoPosition is the shared index that the player callbacks, the edit dialog, the delete
 * dialog and deleteFinish all act on. Deletes go to PreviewPresenter according to albumType, and
 * their outcome comes back through deleteFinish.
 */
package com.norteren.yun.ui.preview;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.adapter.PreviewAdapter;
import com.norteren.yun.dao.MediaDao;
import com.norteren.yun.download.MediaDownManager;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.fragment.BaseFragment;
import com.norteren.yun.server.DownloadCallback;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ExtraUtil;
import com.norteren.yun.utils.ScreenUtils;
import com.norteren.yun.videopage.VideoSurfaceView;
import com.norteren.yun.widgets.MLinearLayoutManager;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaPreviewFragment extends BaseFragment implements IPreviewView {

    /**
     * Filled in by MediaPreviewFragment_ViewBinding and cleared again by its unbind.
     */
    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;
    @BindView(R.id.status_bar)
    View titleBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.preview_root_view)
    View rootView;

    PreviewAdapter adapter;
    private String TAG = "MediaPreviewFragment";
    /**
     * The same list instance is handed to PreviewAdapter, so getData refills it in place instead
     * of replacing it.
     */
    private List<MediaBean> mediaBeanList = new ArrayList<>();
    /**
     * One player and one surface view serve every page; startPlayVideo and stopPlayVideo move the
     * view between page containers.
     */
    MediaPlayer mediaPlayer;
    VideoSurfaceView layoutSurfaceView;
    int mVideoWidth;
    int mVideoHeight;
    /**
     * Index into mediaBeanList of the page currently shown; every dialog action and player
     * callback reads it rather than its own position argument.
     */
    private int curVideoPosition;
    /**
     * Set just before prepareAsync so onPrepared can log how long preparation took.
     */
    long preTime;
    DefaultDialog deleteMediaDialog;
    StringItemDialog editDialog;
    /**
     * Text colors of the download item captured while it was still enabled, used to restore it;
     * stays null until the item is first disabled from its enabled state.
     */
    private ColorStateList downloadItemColors;
    private Surface mSurface;
    private ProgressDialog progressDialog;
    private PreviewPresenter presenter;
    /**
     * Page whose playback onPageRelease stopped, or -1 for none; lets onPageSelected restart a
     * page that was released and then selected again.
     */
    private int mLastStopPosition = -1;
    private AlbumType albumType;

    @OnClick({R.id.rl_title_back, R.id.rl_title_right})
    void setOnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                getActivity().onBackPressed();
                break;
            case R.id.rl_title_right:
                // The edit dialog is reused, so the download item is disabled or re-enabled here
                // for each page.
                if (hasInLocal(mediaBeanList.get(curVideoPosition))) {
                    TextView textview = (TextView) editDialog.getItemView(0);
                    if (textview != null) {
                        // Colors are saved only from the enabled state, so disabling an
                        // already-disabled item never overwrites them with the grey.
                        if (textview.isEnabled())
                            downloadItemColors = textview.getTextColors();
                        textview.setText("已下载");
                        textview.setTextColor(getActivity().getResources().getColor(R.color.grey_dark8));
                        textview.setEnabled(false);
                    }
                } else if (albumType != AlbumType.LOCAL) {
                    TextView textview = (TextView) editDialog.getItemView(0);
                    if (textview != null && !textview.isEnabled() && downloadItemColors != null) {
                        textview.setText("下载到本设备");
                        textview.setTextColor(downloadItemColors);
                        textview.setEnabled(true);
                    }
                }
                editDialog.show();
                break;
        }
    }

    @Override
    protected void initView() {
        setStatusBarHeight(titleBar);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        albumType = AlbumType.getType(getActivity().getIntent().getIntExtra("albumType", 0));
        initBottomDialog();
        initDeleteDialog();
        layoutSurfaceView = new VideoSurfaceView(getContext());
        adapter = new PreviewAdapter(mediaBeanList);
        // Any child click replays the current page; the clicked position is ignored in favour of
        // curVideoPosition.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                startPlayVideo(curVideoPosition);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only non-video items open the scaled image screen; videos play inside the page
                // instead.
                MediaBean mediaBean = mediaBeanList.get(curVideoPosition);
                if (mediaBean.mediaType != MediaType.Video.type)
                    ActivityUtils.goScaleImageActivity(getActivity(), mediaBean);
            }
        });
        MLinearLayoutManager layoutManager = new MLinearLayoutManager(getActivity());
        layoutManager.setOnViewPagerListener(new MLinearLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                LogUtil.logd("preview", "onInitComplete:");
                // Starts the first visible page once layout is done, since
                // findViewHolderForLayoutPosition returns null before that.
                startPlayVideo(curVideoPosition);
                mLastStopPosition = -1;

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                LogUtil.logd("preview", "onPageRelease: position=" + position);
                // Releases of pages other than the current one are ignored, so the player is not
                // stopped by pages scrolling off elsewhere.
                if (curVideoPosition == position) {
                    mLastStopPosition = position;
                    stopPlayVideo();
                }
            }

            @Override
            public void onPageSelected(int position, boolean b) {
                LogUtil.logd("preview", "onPageSelected: position=" + position + "   b =" + b);
                // Example: page 2 is current; if it is released (mLastStopPosition becomes 2) and
                // then selected again, it restarts, but a repeated select of page 2 without a
                // release returns early and keeps the running playback.
                if (curVideoPosition == position && mLastStopPosition != position) {
                    return;
                }
                curVideoPosition = position;
                startPlayVideo(curVideoPosition);
            }
        });
        recyclerView.setItemViewCacheSize(6);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initAliPlayer();
    }

    private void initBottomDialog() {
        // Item 0 is download and item 1 is delete; these indices must match getItemView and the
        // switch in ItemClick.
        String[] strings = {"下载到本设备", "删除"};
        editDialog = new StringItemDialog(getActivity());
        editDialog.setItems(strings);
        // LOCAL albums disable download and SHARE albums disable delete; the other types leave
        // both items enabled.
        if (albumType == AlbumType.LOCAL) {
            TextView textview = (TextView) editDialog.getItemView(0);
            if (textview != null) {
                textview.setTextColor(getActivity().getResources().getColor(R.color.grey_dark8));
                textview.setEnabled(false);
            }
        } else if (albumType == AlbumType.SHARE) {
            TextView textview = (TextView) editDialog.getItemView(1);
            if (textview != null) {
                textview.setTextColor(getActivity().getResources().getColor(R.color.grey_dark8));
                textview.setEnabled(false);
            }
        }
        editDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
            @Override
            public void ItemClick(View view, int index) {
                // Both actions act on the current page's bean, and the dialog closes after either
                // one.
                MediaBean bean = mediaBeanList.get(curVideoPosition);
                switch (index) {
                    case 0:
                        downloadMedia(bean);
                        break;
                    case 1:
                        if (deleteMediaDialog != null)
                            deleteMediaDialog.show();
                        break;
                }
                editDialog.dismiss();
            }
        });
    }

    //判断媒体文件是否已在本地存在
    private boolean hasInLocal(MediaBean bean) {
        // The bean flag is checked first, so MediaDao is only queried when the flag is false.
        if (bean.onLocal || MediaDao.hasInLocal(bean.fileId))
            return true;
        return false;
    }

    private void initDeleteDialog() {
        deleteMediaDialog = new DefaultDialog(getActivity());
        deleteMediaDialog.setMessage("确认删除");
        deleteMediaDialog.setDialogSureBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog shown here is dismissed in deleteFinish once the presenter
                // reports back, or at once on the local error paths below.
                deleteMediaDialog.dismiss();
                progressDialog.setMessage("正在删除");
                progressDialog.show();
                MediaBean bean = mediaBeanList.get(curVideoPosition);
                // Only the owner may delete; anyone else gets a permission toast and no request is
                // made.
                if (bean.owner) {
                    if (albumType == AlbumType.LOCAL)
                        presenter.deleteLocal(bean);
                    else if (albumType == AlbumType.CLOUD) {
                        presenter.deleteMedia(bean);
                    } else if (albumType == AlbumType.PERSON) {
                        // Removing from a person album needs the "albumId" intent extra; without
                        // it the delete is abandoned with a toast.
                        String albumId = getActivity().getIntent().getStringExtra("albumId");
                        if (albumId != null)
                            presenter.removeFromAlbum(bean, albumId);
                        else {
                            progressDialog.dismiss();
                            ToastUtils.show(getActivity(), "相册不存在");
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    ToastUtils.show(getActivity(), "非本人上传，没有删除权限");
                }
            }
        });
        deleteMediaDialog.setDialogCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMediaDialog.dismiss();

            }
        });
    }

    private void initAliPlayer() {

        mediaPlayer = new MediaPlayer();
        layoutSurfaceView.getSurfaceView().setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int i, int i1) {
                // The player renders into a Surface wrapped around the texture once the texture
                // becomes available.
                mSurface = new Surface(surface);
                mediaPlayer.setSurface(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached before the Surface is released; returning true lets the
                // TextureView release the texture itself.
                mediaPlayer.setSurface(null);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                LogUtil.logd("preview", "onVideoSizeChanged");
                // Zero sizes are skipped, which also avoids a division by zero. Example: screen
                // width 1080 and a 1920x1080 video give a height of 1080*1080/1920 = 607 px,
                // centred vertically.
                if (width != 0 && height != 0) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    int screenWidth = ScreenUtils.getRealWidth(getActivity());
                    int sHeight = screenWidth * mVideoHeight / mVideoWidth;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, sHeight);
                    lp.gravity = Gravity.CENTER_VERTICAL;

                    layoutSurfaceView.getSurfaceView().setLayoutParams(lp);
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtil.logd("preview", "onPrepared :准备用时 = " + (System.currentTimeMillis() - preTime));
                // Playback starts as soon as preparation finishes, unless the player is already
                // playing.
                if (mediaPlayer.isPlaying())
                    return;
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.logd("preview", "onCompletion：播放完成");
                stopPlayVideo();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Reset returns the player to idle so the next startPlayVideo can set a new data
                // source; returning false makes MediaPlayer also call the completion listener,
                // which runs stopPlayVideo.
                mediaPlayer.reset();
                LogUtil.logd("preview", "onError:播放出错");
                return false;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                LogUtil.logd("preview", "onInfo:what=" + i + "  extra=" + i1);

                // Any info event hides the current page's cover so the video shows; nothing
                // happens when that page has no laid-out holder.
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(curVideoPosition);
                if (holder != null) {
                    FrameLayout content = holder.getView(R.id.fl_surface_content);
                    View cover = content.findViewById(R.id.cover_view);
                    cover.setVisibility(View.INVISIBLE);
                    LogUtil.logd("preview", "onInfo: cover_view INVISIBLE");
                }

                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                LogUtil.logd("preview", "onBufferingUpdate:" + i);
            }
        });
    }


    @Override
    protected int getContentRes() {
        return R.layout.fragment_media_preview;
    }

    @Override
    protected void initData() {
        // getData uses adapter and recyclerView, so it needs initView to have run first.
        getData(false);
        presenter = new PreviewPresenter();
        presenter.attachView(this);
    }

    //读取预览列表并定位到当前媒体
    private void getData(boolean isPullDown) {
        String mediaId = getActivity().getIntent().getStringExtra("key_media_id");
        List<MediaBean> bean = ExtraUtil.getInstance().getPreviewMediaList();
        // If no media matches, curVideoPosition keeps its previous value, which is 0 on first
        // load.
        for (int i = 0; i < bean.size(); i++) {
            if (bean.get(i).mediaId.equals(mediaId)) {
                curVideoPosition = i;
                break;
            }
        }
        mediaBeanList.clear();
        mediaBeanList.addAll(bean);
        adapter.notifyDataSetChanged();
        // Only scrolls to the page; playback begins from onInitComplete or onPageSelected.
        recyclerView.scrollToPosition(curVideoPosition);
    }

    //下载相片
    private void downloadMedia(MediaBean bean) {
        Log.d("down", "downloadMedia  md5=" + bean.fileId);
        //下载地址为null,说明已经存在本地
        if (bean.getDownloadUrl() == null) {
            ToastUtils.show(getActivity(), "图片已保存在本地");
            return;
        }
        // Completion toasts use the application context rather than the activity; progress updates
        // pass the callback's third value to the progress dialog.
        MediaDownManager downManager = new MediaDownManager(bean, new DownloadCallback() {
            @Override
            public void onDownloadSuccess(File target) {
                progressDialog.dismiss();
                NotifyManager.refreshHomeAlbum(AlbumType.CLOUD.type);
                ToastUtils.show(MyApplication.getInstance(), "下载完成");
            }

            @Override
            public void onDownloadFail(Exception e) {
                progressDialog.dismiss();
                Log.e("down", "downloadMedia failed", e);
                ToastUtils.show(MyApplication.getInstance(), "下载失败");
            }

            @Override
            public void onDownloadProgressChanged(int i, int i1, int i2) {
                progressDialog.setProgress(i2);
            }
        });
        downManager.download();
        progressDialog.setMessage("正在下载...");
        progressDialog.show();
    }

    /**
     * 开始播放视频
     */
    private void startPlayVideo(int position) {
        // Returns without playing for non-video items, or when the page has no laid-out holder
        // yet.
        MediaBean mediaBean = mediaBeanList.get(position);
        if (mediaBean.mediaType != MediaType.Video.type) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (holder == null)
            return;


        // Detaches the shared surface view from the previous page's container, because a view can
        // have only one parent.
        ViewParent p = layoutSurfaceView.getParent();
        if (p != null && p instanceof FrameLayout) {
            ((ViewGroup) (layoutSurfaceView.getParent())).removeView(layoutSurfaceView);
        }

        FrameLayout parent = holder.getView(R.id.fl_surface_content);
        // Index 0 puts the video beneath the page's other children, so cover_view stays on top
        // until onInfo hides it.
        parent.addView(layoutSurfaceView, 0);
        String url = mediaBean.getPlayUrl();
        try {
            preTime = System.currentTimeMillis();
            // reset is needed because setDataSource is only valid in the idle state; prepareAsync
            // then hands off to onPrepared, which starts playback.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            LogUtil.logd("preview", "prepareAsync 准备开始" + url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A failed data source is only logged, leaving the player in its reset state.
            e.printStackTrace();
        }
    }


    /**
     * 停止播放视频
     */

    private void stopPlayVideo() {
        // Can be called when nothing is playing: the view step is skipped when the surface view
        // has no FrameLayout parent.
        mediaPlayer.reset();
        mediaPlayer.setSurface(null);
        LogUtil.logd("preview", "stopPlayVideo");
        ViewParent parent = layoutSurfaceView.getParent();
        if (parent != null && parent instanceof FrameLayout) {
            FrameLayout mParent = (FrameLayout) parent;
            View cover_view = mParent.findViewById(R.id.cover_view);
            // The cover is shown again before the video view leaves this page, so the page does
            // not show an empty frame.
            cover_view.setVisibility(View.VISIBLE);
            mParent.removeView(layoutSurfaceView);
            LogUtil.logd("preview", "stopPlayVideo :removeView  layoutSurfaceView");
        }

    }


    @Override
    public void onDestroy() {
        // The presenter is detached and the player stopped before the player is released; after
        // release it cannot be used again.
        presenter.detachView();
        super.onDestroy();
        stopPlayVideo();
        mediaPlayer.release();
    }


    @Override
    public void deleteFinish(boolean isSuccess) {
        progressDialog.dismiss();
        if (isSuccess) {
            // Removes the current item, then clamps the index. Example: with 5 items at index 4, 4
            // remain and the index becomes 3; at index 2 the index stays 2 and the next item moves
            // into that slot.
            mediaBeanList.remove(curVideoPosition);
            if (curVideoPosition >= mediaBeanList.size() - 1) {
                curVideoPosition = mediaBeanList.size() - 1;
            }
            if (mediaBeanList.size() == 0) {
                // An empty list closes the whole preview activity instead of showing an empty
                // pager.
                getActivity().finish();
            } else {
                adapter.notifyDataSetChanged();
            }
            // Called only on success; a failed delete just closes the progress dialog.
            NotifyManager.previewDeleteSuccess();
        }
    }
}
