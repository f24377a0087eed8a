/*
 * Shows the user's cloud photos grouped by day in a multi-section list, with an edit mode for
 * batch download, share and delete. Loading runs on a single background worker. It reads the cloud
 * media list, groups it into per-day albums and estimates the content height, then hands every
 * result to the UI thread for refreshView. Edit-mode actions go through the presenter, whose
 * callbacks close the dialogs, leave edit mode and often reload. A reload asked for while edit
 * mode is on is held back until edit mode ends.
 */
package com.norteren.yun.ui.home.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.R;
import com.norteren.yun.adapter.AlbumAdapter;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.entity.MediaItemBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.fragment.BaseFragment;
import com.norteren.yun.fragment.album.MDelegateAdapter;
import com.norteren.yun.fragment.album.ViewAdapters;
import com.norteren.yun.mvp.allPhotoActivity.AllPhotoPresenter;
import com.norteren.yun.mvp.allPhotoActivity.AllPhotoView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ScreenUtils;
import com.norteren.yun.widgets.UploadProgressView;
import com.norteren.yun.widgets.dialog.BottomEditDialog;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.ShareProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import butterknife.BindView;

/**
 * Acts as the presenter's view and as the item click listener for the album adapters built by
 * viewAdapters.
 */
public class CloudPhotoFragment extends BaseFragment implements AllPhotoView, AlbumAdapter.OnItemClickListener {

    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;
    @BindView(R.id.uploadProgress)
    UploadProgressView uploadProgress;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.touch_scroll_bar)
    DragScrollBar scrollBar;
    @BindView(R.id.ll_empty)
    View emptyView;
    @BindView(R.id.text_empty_notice)
    TextView tvEmptyNotice;
    @BindView(R.id.tv_add)
    TextView tvEmptyBtn;

    /**
     * Created and attached in initData, so it is null until then; results of its download, share
     * and delete calls return through the AllPhotoView callbacks below.
     */
    AllPhotoPresenter photoPresenter;

    private MDelegateAdapter delegateAdapter;
    private ViewAdapters viewAdapters;
    private List<MediaItemBean> itemList = new ArrayList<>();
    /**
     * Each load replaces both lists as whole objects on the UI thread rather than editing them;
     * mediaList is what the preview screen receives.
     */
    List<MediaBean> mediaList = new ArrayList<>();
    List<AlbumBean> myAlbumList = new ArrayList<>();
    /**
     * Only used inside load tasks, and the single-worker executor runs those one at a time, so the
     * shared instance is never used by two threads at once.
     */
    private Calendar calendar = Calendar.getInstance();
    private ProgressDialog progressDialog;
    private ShareProgressDialog shareProgressDialog;
    private DefaultDialog deleteMediaDialog;
    private BottomEditDialog bottomEditDialog;
    /**
     * Set by getDataFromDB when it is called during edit mode; exitEnableModel reads it, runs the
     * held-back reload and clears it.
     */
    private boolean exitEditRefreshView;
    // One worker at a time, so reloads run in order; its thread ends when idle.
    private final ExecutorService loadExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    @Override
    protected int getContentRes() {
        return R.layout.fragment_all_photo;
    }

    private final int REQUEST_UPLOAD_TO_BIND_PHONE = 1;
    private final int REQUEST_SHARE_TO_BIND_PHONE = 2;

    /**
     * Wires a VirtualLayoutManager and MDelegateAdapter so that each day can be its own section,
     * then builds the dialogs and the empty-state button.
     */
    @Override
    protected void initView() {
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(virtualLayoutManager);
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, a change notification redraws the item in place instead of
        // cross-fading between an old and a new copy.
        itemAnimator.setSupportsChangeAnimations(false);
        delegateAdapter = new MDelegateAdapter(virtualLayoutManager, false);

        recyclerView.setAdapter(delegateAdapter);
        viewAdapters = new ViewAdapters(getActivity(), delegateAdapter, this);
        viewAdapters.setOnLongClickListener(new AlbumAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick() {
                enterEnableModel();
                UmengManager.onEvent(activity, "jk_00032", "云-管理长按");
            }

        });

        // The scroll bar follows this list; its total scroll height is set later, in refreshView,
        // from the estimate computed during loading.
        scrollBar.setRecyclerView(recyclerView);
        initDialog();
        tvEmptyNotice.setText("暂无内容，10G免费空间永久使用");
        tvEmptyBtn.setText("开始备份");
        tvEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host is a HomeActivity; tab 0 of the photo tab fragment is shown so
                // the user can start a backup.
                HomeActivity activity = (HomeActivity) getActivity();
                activity.getHomePhotoFragmentTab().showFragment(0);
            }
        });
    }

    private void initDialog() {
        shareProgressDialog = new ShareProgressDialog(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);

        bottomEditDialog = new BottomEditDialog(getActivity());
        // The array order fixes the positions the switch below handles: 0 download, 1 share, 2
        // delete.
        bottomEditDialog.setItemString(new String[]{"下载", "分享", "删除"}, new int[]{R.drawable.icon_bottom_down, R.drawable.icon_bottom_share, R.drawable.icon_bottom_delete});
        bottomEditDialog.setOnItemClickListener(new BottomEditDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                switch (pos) {
                    case 0:
                        Set<MediaBean> downMedia = viewAdapters.getSelectMedia();
                        if (downMedia.size() == 0) {
                            ToastUtils.showInCenter(getActivity(), "请选择下载的照片");
                            return;
                        }
                        photoPresenter.downFiles(downMedia);
                        // Download leaves edit mode at once, while share stays in edit mode until
                        // getShareTokenSuccess calls exitEnableModel.
                        exitEnableModel();
                        UmengManager.onEvent(activity, "jk_00033", "云-下载");
                        break;
                    case 1:
                        Set<MediaBean> shareMedia = viewAdapters.getSelectMedia();
                        if (shareMedia.size() == 0) {
                            ToastUtils.showInCenter(getActivity(), "请选择分享的照片");
                            return;
                        }
                        // A selection of more than 10 items is refused with a toast, and nothing
                        // is sent to the presenter.
                        if (shareMedia.size() > 10) {
                            showToast("一次最多分享10张照片");
                            return;
                        }
                        photoPresenter.shareMedia(shareMedia);
                        UmengManager.onEvent(activity, "jk_00034", "云-分享");
                        break;
                    case 2:
                        Set<MediaBean> delMedia = viewAdapters.getSelectMedia();
                        if (delMedia.size() == 0) {
                            ToastUtils.showInCenter(getActivity(), "请选要删除的照片");
                            return;
                        }
                        // deleteMediaDialog is assigned further down in initDialog, so by the time
                        // a user taps this item it already exists.
                        if (deleteMediaDialog != null) {
                            deleteMediaDialog.setMessage(String.format("确定将%d项内容从云端删除吗？", viewAdapters.getSelectMedia().size()));
                            deleteMediaDialog.show();
                        }
                        UmengManager.onEvent(activity, "jk_00035", "云-删除");
                        break;
                }
            }
        });

        deleteMediaDialog = new DefaultDialog(getActivity());
        deleteMediaDialog.setDialogCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMediaDialog.dismiss();
            }
        });
        deleteMediaDialog.setDialogSureBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMediaDialog.dismiss();
                // The selection is read again at confirm time; the progress dialog shown here is
                // closed by deleteFinish when the presenter reports back.
                Set<MediaBean> delMedia = viewAdapters.getSelectMedia();
                progressDialog.setMessage("正在删除");
                progressDialog.show();
                photoPresenter.deleteMedia(delMedia, false);
            }
        });
    }

    public void selectAll(Boolean isCheck) {
        viewAdapters.setSelectAll(isCheck);
        UmengManager.onEvent(activity, "jk_00036", "云-全选");
    }

    /**
     * Returns early when edit mode is already on, so repeated long presses don't show the bottom
     * dialog again.
     */
    private void enterEnableModel() {
        if (viewAdapters.isEditAble()) {
            return;
        }
        viewAdapters.setEditAble(true);
        refreshSelectBar(true);
        if (bottomEditDialog != null) {
            bottomEditDialog.show();
        }
    }

    public void exitEnableModel() {
        if (!viewAdapters.isEditAble()) {
            return;
        }
        // Edit mode has to be switched off before getDataFromDB runs below; otherwise that call
        // would see edit mode and hold the reload back again.
        viewAdapters.setEditAble(false);
        refreshSelectBar(false);
        if (bottomEditDialog != null) {
            bottomEditDialog.dismiss();
        }
        if (exitEditRefreshView) {
            getDataFromDB();
            exitEditRefreshView = false;
        }
    }

    private void refreshSelectBar(boolean show) {
        // The select bar changes only when the tab fragment exists and is visible; otherwise the
        // call does nothing.
        HomePhotoFragmentTab photoFragmentTab = ((HomeActivity) getActivity()).getHomePhotoFragmentTab();
        if (photoFragmentTab != null && photoFragmentTab.isVisible()) {
            if (show) {
                photoFragmentTab.showSelectBar();
            } else {
                photoFragmentTab.hindSelectBar();
            }
        }
    }

    @Override
    protected void initData() {
        photoPresenter = new AllPhotoPresenter();
        photoPresenter.attachView(this);
        getDataFromDB();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * While edit mode is on, no load runs and only the flag is set, so the list under the user's
     * selection stays unchanged.
     */
    private void getDataFromDB() {
        if (viewAdapters.isEditAble()) {
            exitEditRefreshView = true;
            return;
        }
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If the fragment is detached before the task starts, it returns without touching
                // any state.
                final Activity act = getActivity();
                if (act == null) {
                    return;
                }
                final List<MediaBean> newMediaList = MediaManager.getAllCloudMediaList();
                final List<AlbumBean> newAlbumList = new ArrayList<>();
                final List<Long> newDateList = new ArrayList<>();
                // Each item's fileTime is cut back to local midnight, and indexOf uses
                // AlbumBean.equals to find an album already made for that day; for example, photos
                // taken at 09:00 and 21:30 on one day get the same midnight key and go into one
                // album.
                for (int i = 0; i < newMediaList.size(); i++) {
                    MediaBean mediaBean = newMediaList.get(i);
                    mediaBean.owner = true;
                    Date current = new Date(mediaBean.fileTime);
                    calendar.setTime(current);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long currentZeroTime = calendar.getTime().getTime();
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.date = currentZeroTime;
                    albumBean.albumType = AlbumType.CLOUD;
                    int index = newAlbumList.indexOf(albumBean);
                    if (index >= 0) {
                        AlbumBean myAlbumBean = newAlbumList.get(index);
                        myAlbumBean.list.add(mediaBean);
                        newDateList.add(currentZeroTime);
                    } else {
                        newAlbumList.add(albumBean);
                        newDateList.add(currentZeroTime);
                        albumBean.list.add(mediaBean);
                        newDateList.add(currentZeroTime);
                    }
                }

                // Estimated content height for the scroll bar: title rows plus a three-column grid per day
                int realHeight = 0;
                float titleHeight = act.getResources().getDimension(R.dimen.album_time_title_height);
                realHeight += titleHeight;
                for (int i = 0; i < newAlbumList.size(); i++) {
                    float titleHeightTemp = act.getResources().getDimension(R.dimen.album_time_title_height);
                    realHeight += titleHeightTemp;
                    int count = newAlbumList.get(i).list.size();
                    // Rows are rounded up, so 7 items give 7/3 = 2 rows plus 1 for the remainder =
                    // 3 rows, each a third of the screen width tall.
                    int lines = count / 3;
                    if (count % 3 != 0) {
                        lines += 1;
                    }
                    int imgHeight = ScreenUtils.getRealWidth(act) / 3;
                    realHeight += (imgHeight * (lines));
                }
                final int newRealHeight = realHeight;
                // The fields are assigned together on the UI thread just before refreshView, so
                // the view never sees lists from two different loads mixed.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mediaList = newMediaList;
                        myAlbumList = newAlbumList;
                        dateList = newDateList;
                        recycleViewRealHeight = newRealHeight;
                        refreshView();
                    }
                });
            }
        });
    }

    private int recycleViewRealHeight = 0;

    /**
     * createAdapters builds the section adapters from myAlbumList; when it returns none, the empty
     * view is shown and the delegate adapter keeps its old adapters.
     */
    private void refreshView() {
        scrollBar.setScrollHeight(recycleViewRealHeight);
        List<DelegateAdapter.Adapter> dataAdapters = viewAdapters.createAdapters(myAlbumList);
        if (dataAdapters.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            delegateAdapter.setAdapters(dataAdapters);
            delegateAdapter.setElementList(dateList);
        }
    }


    private List<Long> dateList = new ArrayList<>();

    /**
     * Each dialog or view is checked for null first, since this also runs from onDestroy.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (shareProgressDialog != null) {
            shareProgressDialog.dismiss();
        }

        if (uploadProgress != null) {
            uploadProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteFinish(boolean isdelete) {
        dismissDialog();
        exitEnableModel();
        if (isdelete) {
            getDataFromDB();
            NotifyManager.homeCloudDownloadSuccess(0);
        }
    }

    @Override
    public void getUploadTokenComplete(boolean success) {
        dismissDialog();
        exitEnableModel();
    }

    @Override
    public void showShareProgressDialog(List<MediaBean> list) {
        if (shareProgressDialog != null) {
            shareProgressDialog.setMediaBeanList(list);
            shareProgressDialog.show();
        }
    }

    @Override
    public void getShareTokenSuccess(boolean success) {
        dismissDialog();
        exitEnableModel();
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        // For type 10003 the data is read as an Integer and a zero value causes no reload; the
        // other listed types always reload.
        if (messageEvent.type == 10003 && ((Integer) messageEvent.data) != 0) {
            getDataFromDB();
        }

        if (messageEvent.type == 10017) {
            getDataFromDB();
        }
        if (messageEvent.type == 10012) {
            getDataFromDB();
        }
        if(messageEvent.type == 1005){
            getDataFromDB();
        }
    }

    @Override
    public void onDestroy() {
        // Closes any open dialog or progress view so none is left on screen after the fragment is
        // destroyed.
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void onItemClick(View v, MediaBean mediaBean) {
        if (v.getId() == R.id.tv_enable) {
            enterEnableModel();
            UmengManager.onEvent(activity, "jk_00031", "云-下载按钮");
        } else {
            ActivityUtils.goPreviewActivity(getActivity(), mediaBean.mediaId, mediaList, AlbumType.CLOUD);
        }
    }

}
