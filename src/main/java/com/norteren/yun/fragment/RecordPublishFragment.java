/*
 * Preview-and-publish screen for captured media: items from the launching intent are listed in
 * reverse in a paging RecyclerView, with a count label and a delete button for the current page.
 * One MediaPlayer and one VideoSurfaceView are shared by all pages; for a video page the surface
 * view is moved into that page's container and playback is prepared asynchronously, and releasing
 * the page stops it and shows the cover again. Publishing first needs a user with a bound mobile
 * number; with the share box checked the items go to an album chosen from the presenter-loaded
 * list, otherwise to cloud upload. Both routes first hash every file in FileMD5Task to fill each
 * item's fileId, then hand the list to PublishPresenter, which reports back through
 * bindDataAlbumDialog and publishFinish.
 */
package com.norteren.yun.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.config.ConfigService;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.adapter.PreviewAdapter;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.mvp.publish.PublishPresenter;
import com.norteren.yun.mvp.publish.PublishView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ScreenUtils;
import com.norteren.yun.utils.StringUtil;
import com.norteren.yun.videopage.VideoSurfaceView;
import com.norteren.yun.widgets.MLinearLayoutManager;
import com.norteren.yun.widgets.dialog.AddAlbumTitleDialog;
import com.norteren.yun.widgets.dialog.AlbumListDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RecordPublishFragment extends BaseFragment implements PublishView {

    @BindView(R.id.tv_publish_btn)
    TextView tvPublishBtn;
    @BindView(R.id.tv_photo_count)
    TextView tvPhotoCount;
    @BindView(R.id.et_title_tag)
    TextView etTitleTag;
    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;
    @BindView(R.id.rl_album_item)
    RelativeLayout rlAlbumItem;
    @BindView(R.id.tv_album_title)
    TextView tvAlbumTitle;
    @BindView(R.id.checkbox_share)
    CheckBox checkBoxShare;

    /**
     * Target album: the intent's albumId if present, else the last album id saved by the picker;
     * empty means the picker must be shown before publishing.
     */
    private String albumId;
    /**
     * True when the intent supplied an albumId; it only decides which analytics event fires after
     * publishing.
     */
    private boolean isFromAlbum;
    private AddAlbumTitleDialog addAlbumTitleDialog;
    private AlbumListDialog albumListDialog;
    private ProgressDialog progressDialog;
    ArrayList<MediaBean> photoBeans;
    PublishPresenter publishPresenter;
    /**
     * Index into photoBeans of the page on screen; drives the count label, delete and which page
     * plays.
     */
    private int currPosition;
    /**
     * Page whose playback was stopped when it was released, or -1; lets onPageSelected replay a
     * page reselected after being stopped.
     */
    private int mLastStopPosition=-1;//上次停止播放的位置

    PreviewAdapter adapter;
    VideoSurfaceView layoutSurfaceView;
    MediaPlayer mediaPlayer;
    /**
     * Request code for the phone-binding screen; onActivityResult matches it to resume publishing.
     */
    private int REQUEST_CODE_BIND_PHONE = 100;
    /**
     * Surface wrapping the TextureView's texture; created when the texture becomes available and
     * released when it is destroyed.
     */
    private Surface mSurface;

    /**
     * Handles back (closes the activity), delete of the current item, and publish.
     */
    @OnClick({R.id.rl_title_back, R.id.tv_delete, R.id.tv_publish_btn})
    void setOnClick(View v) {
        boolean hasMobile;

        switch (v.getId()) {
            case R.id.rl_title_back:
                getActivity().finish();
                break;
            case R.id.tv_delete:
                // Removes the current item and tells the recorder screen, by file path, that it
                // was deleted.
                MediaBean photoBean = photoBeans.get(currPosition);
                photoBeans.remove(currPosition);
                NotifyManager.notifyRecorderViewForDelete(photoBean.mediaPath);
                // Keeps currPosition in range after removal: with 3 items and index 2 deleted,
                // size is 2 and index becomes 1; deleting index 0 keeps index 0, now showing the
                // former second item; deleting the only item gives -1 and the label reads "0/0"
                // before the activity finishes.
                if (currPosition >= (photoBeans.size() - 1)) {
                    currPosition = photoBeans.size() - 1;
                }
                adapter.notifyDataSetChanged();
                updateCount();
                if (photoBeans.size() == 0) {
                    getActivity().finish();
                }
                break;
            case R.id.tv_publish_btn:
                UserDao userDao = UserDao.getInstance();
                hasMobile = userDao.getUserInfo().hasMobile();
                // Without a bound number the user is sent to bind one; publishing resumes from
                // onActivityResult when that screen returns RESULT_OK.
                if (!hasMobile) {
                    ActivityUtils.goBindPhoneActivity(this, REQUEST_CODE_BIND_PHONE);
                    return;
                }
                publishOrUpload();
                break;
        }
    }

    /**
     * Chooses the route by the share box: checked means album publish, which needs a non-empty
     * album list from the presenter; unchecked means cloud upload.
     */
    private void publishOrUpload() {
        boolean checked = checkBoxShare.isChecked();
        if (checked) {
            if (albumList != null && albumList.size() > 0 && albumListDialog != null) {
                // With no album chosen yet the picker opens, and its commit listener saves the
                // choice and publishes.
                if (TextUtils.isEmpty(albumId)) {
                    albumListDialog.show();
                } else {
                    publish(albumId);
                    if (isFromAlbum) {
                        UmengManager.onEvent.albumUpload(getActivity());
                    } else {
                        UmengManager.onEvent.homeUpload(getActivity());
                    }

                }
            } else {
                //没有相册无法发布
                ToastUtils.showInCenter(getActivity(), "您还没有相册，去创建一个吧");
            }
        } else {
            upload();
            UmengManager.onEvent.uploadCloud(getActivity());
        }
    }

    private void updateCount() {
        // The label is 1-based: currPosition 0 with 5 items shows "1/5".
        tvPhotoCount.setText((currPosition + 1) + "/" + photoBeans.size());
    }

    /**
     * Runs before initData, so the list and adapter are created empty here and filled there.
     */
    @Override
    protected void initView() {
        // Sharing is on by default; the title tag is shown only while the box stays checked.
        checkBoxShare.setChecked(true);
        initDialog();
        checkBoxShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etTitleTag.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        photoBeans = new ArrayList<MediaBean>();
        adapter = new PreviewAdapter(photoBeans);
        // A tap on an item's child view replays the current page, using currPosition rather than
        // the tapped position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                startPlayVideo(currPosition);
            }
        });
        MLinearLayoutManager linearLayoutManager = new MLinearLayoutManager(getActivity());
        linearLayoutManager.setOnViewPagerListener(new MLinearLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                //初始化后开始播放
                LogUtil.logd("preview", "onInitComplete:");
                // Starts the first page once the layout manager has laid it out, since
                // startPlayVideo needs its view holder.
                startPlayVideo(currPosition);
                mLastStopPosition=-1;
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                LogUtil.logd("preview", "onPageRelease: position=" + position);
                // Only the playing page is stopped on release; remembering it lets a later
                // selection of that same page restart playback.
                if (currPosition == position) {
                    mLastStopPosition=position;
                    //切换时停止播放
                    stopPlayVideo();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                LogUtil.logd("preview", "onPageSelected: position=" + position+"   b ="+isBottom);
                // Example: page 2 released and stopped sets mLastStopPosition to 2, so selecting 2
                // again replays it; if page 2 was never released, reselecting it returns early and
                // does not restart the video.
                if (currPosition == position&&mLastStopPosition!=position) {
                    return;
                }
                currPosition = position;
                updateCount();
                startPlayVideo(position);
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The player and surface view must exist before any page callback calls startPlayVideo.
        initAliPlayer();
        Intent intent = getActivity().getIntent();
        String extAlbumId = intent.getStringExtra("albumId");
        // An albumId from the intent wins over the saved last_album_id.
        isFromAlbum = !TextUtils.isEmpty(extAlbumId);
        String saveAlbumId = ConfigService.getStringValue("last_album_id");

        albumId = !TextUtils.isEmpty(extAlbumId) ? extAlbumId : saveAlbumId;
        // When the intent fixes the album, the album picker row is hidden.
        if (StringUtil.strNotNull(extAlbumId)) {
            //不显示相册选择条目
            rlAlbumItem.setVisibility(View.GONE);
        } else {
            rlAlbumItem.setVisibility(View.VISIBLE);
        }

        String saveAlbumTitle = ConfigService.getStringValue("last_album_title");
        // Shows the last chosen album title, or a placeholder when none was saved.
        tvAlbumTitle.setText(saveAlbumTitle != null ? saveAlbumTitle : "选择相册");
        // Choosing an album also requires a bound mobile number before the picker opens.
        tvAlbumTitle.setOnClickListener(view -> {
            UserDao userDao = UserDao.getInstance();
            boolean hasMobile = userDao.getUserInfo().hasMobile();
            if (!hasMobile) {
                ActivityUtils.goBindPhoneActivity(getActivity(), REQUEST_CODE_BIND_PHONE);
                return;
            }
            albumListDialog.show();
        });
        // With an album already known the publish button reads as a finish action.
        if (StringUtil.strNotNull(albumId)) {
            tvPublishBtn.setText("完成");
        }

    }

    /**
     * Builds the shared MediaPlayer and VideoSurfaceView; the player gets its surface only when
     * the TextureView's texture becomes available, which follows adding the view to a page.
     */
    private void initAliPlayer() {
        mediaPlayer = new MediaPlayer();
        layoutSurfaceView = new VideoSurfaceView(getContext());
        layoutSurfaceView.getSurfaceView().setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                mSurface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(mSurface);
            }


            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Detaches the player before releasing the Surface; returning true lets the
                // TextureView release the SurfaceTexture itself.
                mediaPlayer.setSurface(null);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                LogUtil.logd("preview", "onVideoSizeChanged");
                // Skips the unknown-size report so the next line never divides by zero.
                if (width == 0 || height == 0) {
                    return;
                }
                int realWidth = ScreenUtils.getRealWidth(getActivity());
                // Scales height to fill the screen width: a 1280x720 video on a 1080-pixel-wide
                // screen gives 720*1080/1280 = 607 after integer division.
                int h = height * realWidth / width;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realWidth, h);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutSurfaceView.getSurfaceView().setLayoutParams(layoutParams);

            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Prepared players start unless already playing.
                if (mediaPlayer.isPlaying()) {
                    return;
                }
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                LogUtil.logd("preview", "onCompletion：播放完成");
                // At the end of a video the player is stopped and the page's cover is shown again.
                stopPlayVideo();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Reset returns the player to idle so the next startPlayVideo can set a new
                // source; returning false lets MediaPlayer go on to call the completion listener.
                mediaPlayer.reset();
                LogUtil.logd("preview", "onError:播放出错");
                return false;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                LogUtil.logd("preview", "onInfo:what=" + what + "  extra=" + extra);
                // Any info event hides the current page's cover so the video beneath shows;
                // nothing happens if that page has no view holder.
                BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(currPosition);
                if (viewHolder != null) {
                    FrameLayout frameLayout = viewHolder.getView(R.id.fl_surface_content);
                    View view = frameLayout.findViewById(R.id.cover_view);
                    view.setVisibility(View.INVISIBLE);
                    LogUtil.logd("preview", "onInfo: cover_view INVISIBLE");
                }
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                LogUtil.logd("preview", "onBufferingUpdate:" + percent);
            }
        });
    }


    /**
     * Shows progress, hashes all files off the main thread, then publishes to the given album with
     * the title tag text; the progress dialog is closed in publishFinish.
     */
    private void publish(String albumId) {
        progressDialog.show();
        new FileMD5Task(photoBeans, new Callback() {
            @Override
            public void onFinish() {
                String titleStr = etTitleTag.getText().toString();
                if (titleStr == null) {
                    titleStr = "";
                }
                publishPresenter.publishToAlbum(photoBeans, albumId, titleStr);

            }
        }).execute();
    }

    /**
     * Same hashing step as publish, then uploads the items without an album.
     */
    private void upload() {
        progressDialog.show();
        new FileMD5Task(photoBeans, new Callback() {
            @Override
            public void onFinish() {
                publishPresenter.uploadMedia(photoBeans);
            }
        }).execute();
    }

    /**
     * Called from initView before any click can open these dialogs.
     */
    private void initDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("上传中...");

        albumListDialog = new AlbumListDialog(getActivity(), new AlbumListDialog.OnCommitListener() {
            @Override
            public void onCommit(String albumId, String albumTitle) {
                // An empty selection only shows a toast; nothing is saved or published.
                if (TextUtils.isEmpty(albumId)) {
                    ToastUtils.showInCenter(getActivity(), "您还没有选择一个相册");
                    return;
                }
                // Saving both lets initView preselect this album and title on the next visit.
                ConfigService.saveValue("last_album_title", albumTitle);
                ConfigService.saveValue("last_album_id", albumId);
                publish(albumId);
            }
        });
        // A committed title is written into the title tag and made visible.
        addAlbumTitleDialog = new AddAlbumTitleDialog(getActivity(), new AddAlbumTitleDialog.OnCommitListener() {
            @Override
            public void commit(String albumTitle) {
                etTitleTag.setVisibility(View.VISIBLE);
                etTitleTag.setText(albumTitle);
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_record_publish;
    }

    /**
     * Runs after initView, so the adapter already wraps this.photoBeans.
     */
    @Override
    protected void initData() {
        Intent intent = getActivity().getIntent();
        ArrayList<MediaBean> photoBeans = intent.getParcelableArrayListExtra("ke_publish_photos");
        if (photoBeans != null) {
            // Reverses the intent's list before copying, so items received as a, b, c are shown as
            // c, b, a.
            Collections.reverse(photoBeans);
            this.photoBeans.addAll(photoBeans);
        }
        adapter.notifyDataSetChanged();
        updateCount();
        publishPresenter = new PublishPresenter();
        publishPresenter.attachView(this);

        // The album list arrives asynchronously in bindDataAlbumDialog; until then publishOrUpload
        // treats sharing as having no albums.
        publishPresenter.getMyShareAlbumList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the list for the empty check in publishOrUpload and feeds the picker.
     */
    @Override
    public void bindDataAlbumDialog(List<JSONObject> list) {
        albumList = list;
        albumListDialog.setData(list);

    }

    /**
     * Overrides the base toast with no action, so messages sent through PublishView show nothing
     * here.
     */
    @Override
    public void showToast(String msg) {

    }

    /**
     * Closes progress, returns result code 200 to the caller and closes the screen.
     */
    @Override
    public void publishFinish() {
        progressDialog.dismiss();
        getActivity().setResult(200);
        getActivity().finish();
    }

    /**
     * Null until the presenter delivers the album list.
     */
    private List albumList;

    //播放
    private void startPlayVideo(int position) {
        // Image items and pages without a laid-out view holder are skipped; otherwise the shared
        // surface view moves into the page container at index 0, so the container's other children
        // draw over it, and playback is prepared asynchronously with onPrepared starting it.
        MediaBean bean = photoBeans.get(position);
        if (bean.mediaType == MediaType.Image.type) {
            return;
        }
        BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder == null) {
            return;
        }
        ViewParent parent = layoutSurfaceView.getParent();
        // A view can have only one parent, so it is detached from the previous page before being
        // added to this one.
        if (parent != null && parent instanceof FrameLayout) {
            ((ViewGroup) parent).removeView(layoutSurfaceView);
        }

        FrameLayout frameLayout = viewHolder.getView(R.id.fl_surface_content);
        frameLayout.addView(layoutSurfaceView, 0);
        String playUrl = bean.getPlayUrl();
        try {
            // Reset is needed before setDataSource because the player may still hold the previous
            // page's source.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playUrl);
            LogUtil.logd("preview", "prepareAsync 准备开始"+playUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    //停止播放
    private void stopPlayVideo() {
        // Stops playback, detaches the surface, shows the cover of the page holding the surface
        // view and removes the view from it; removing it detaches the TextureView, which leads to
        // onSurfaceTextureDestroyed.
        mediaPlayer.stop();
        mediaPlayer.setSurface(null);
        LogUtil.logd("preview", "stopPlayVideo");
        ViewParent parent = layoutSurfaceView.getParent();
        if (parent != null && parent instanceof FrameLayout) {
            FrameLayout parent1 = (FrameLayout) layoutSurfaceView.getParent();
            View viewById = parent1.findViewById(R.id.cover_view);
            viewById.setVisibility(View.VISIBLE);
            parent1.removeView(layoutSurfaceView);
            LogUtil.logd("preview", "stopPlayVideo :removeView  layoutSurfaceView");
        }
    }

    /**
     * The base teardown runs first, then playback is stopped, the player released and the
     * presenter detached if initData created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayVideo();
        mediaPlayer.release();
        if (publishPresenter != null) {
            publishPresenter.detachView();
        }
    }

    /**
     * Starts publish or upload directly, without the bound-phone check done by the publish button.
     */
    public void onEnterKeyUp() {
        publishOrUpload();
    }

    /**
     * Only the phone-binding result with RESULT_OK resumes publishing; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BIND_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                publishOrUpload();
            }
        }
    }

    /**
     * Invoked on the main thread after hashing, to pass the items to the presenter.
     */
    interface Callback {
        void onFinish();
    }

    //计算MD5的线程
    class FileMD5Task extends AsyncTask<String, Integer, String> {

        /**
         * The list is the same object as photoBeans, so fileId values set here are seen by the
         * presenter call.
         */
        ArrayList<MediaBean> list;
        Callback callback;

        public FileMD5Task(ArrayList<MediaBean> list, Callback callback) {
            this.callback = callback;
            this.list = list;
        }

        /**
         * For each item, streams its file in 1024-byte chunks into an MD5 digest and stores the
         * 32-character lowercase hex string in fileId; the return value is unused.
         */
        @Override
        protected String doInBackground(String... voids) {
            for (MediaBean mediaBean : list) {
                String filePath = mediaBean.mediaPath;
                File file = new File(filePath);
                FileInputStream in = null;
                StringBuffer md5 = new StringBuffer();
                byte buffer[] = new byte[1024];
                try {
                    MessageDigest digest = MessageDigest.getInstance("md5");
                    in = new FileInputStream(file);
                    int len = -1;
                    while ((len = in.read(buffer)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                    byte[] result = digest.digest();
                    for (byte b : result) {
                        // Masking with 0xff turns a negative byte into 0..255, and single hex
                        // digits get a leading zero: byte 10 becomes "0a", byte -1 becomes "ff".
                        int number = b & 0xff;
                        String str = Integer.toHexString(number);
                        if (str.length() == 1) {
                            md5.append("0" + str);
                        } else {
                            md5.append(str);
                        }
                    }
                    mediaBean.fileId = md5.toString();
                } catch (Exception e) {
                    LogUtil.logd("md5", "Exception =" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally so it is released whether hashing succeeded
                    // or threw.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the main thread and calls the callback even when some files failed to hash.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            callback.onFinish();
        }
    }

}
