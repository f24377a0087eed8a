/*
 * Shows the device's local photos grouped by calendar day in a virtual-layout list, with a drag
 * scroll bar sized from a computed content height, and lets the user back up, share or delete a
 * selection from a bottom menu in edit mode. getDataFromDB loads media from MediaManager, buckets
 * each item by the midnight of its file time into myAlbumList and the parallel dateList, sums the
 * content height, then hands off to refreshView, which builds adapters through ViewAdapters.
 * enterEnableModel and exitEnableModel toggle edit mode; a reload requested while editing is
 * deferred through exitEditRefreshView and runs on exit. Actions go to AllPhotoPresenter, whose
 * callbacks close dialogs and leave edit mode, while message events and finished downloads trigger
 * reloads or a new MD5 scan. getDataFromDB reads viewAdapters, so initView must have run before
 * initData loads data.
 */
package com.norteren.yun.ui.home.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.norteren.lib.config.ConfigService;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.R;
import com.norteren.yun.adapter.AlbumAdapter;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.download.DownloadListManager;
import com.norteren.yun.download.DownloadListener;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.FileBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.entity.MediaItemBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.fragment.BaseFragment;
import com.norteren.yun.fragment.album.MDelegateAdapter;
import com.norteren.yun.fragment.album.ViewAdapters;
import com.norteren.yun.mvp.allPhotoActivity.AllPhotoPresenter;
import com.norteren.yun.mvp.allPhotoActivity.AllPhotoView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.server.FileMd5Service;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.upload.AutoUploadService;
import com.norteren.yun.upload.UploadCallBack;
import com.norteren.yun.upload.UploadManager;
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

/**
 * Serves as the presenter's view and as listener for album item clicks, uploads and downloads; the
 * upload and download listeners are registered in initView and removed in onDestroy.
 */
public class LocalPhotoFragment extends BaseFragment implements AllPhotoView, AlbumAdapter.OnItemClickListener, UploadCallBack,DownloadListener {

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

    @BindView(R.id.tv_add)
    View addView;

    @BindView(R.id.text_empty_notice)
    TextView emptyText;

    private List<MediaItemBean> itemList = new ArrayList<>();
    private MDelegateAdapter delegateAdapter;
    AllPhotoPresenter photoPresenter;
    private ShareProgressDialog shareProgressDialog;
    private ProgressDialog progressDialog;
    private BottomEditDialog bottomEditDialog;
    private DefaultDialog deleteMediaDialog;
    private ViewAdapters viewAdapters;
    /**
     * One AlbumBean per calendar day, in the order days first appear in mediaList; cleared and
     * rebuilt by every non-deferred getDataFromDB.
     */
    List<AlbumBean> myAlbumList = new ArrayList<>();
    /**
     * Reused for every day truncation, so it works in the device's default time zone and day
     * boundaries follow local time.
     */
    private Calendar calendar = Calendar.getInstance();
    private final int REQUEST_UPLOAD_TO_BIND_PHONE = 1;
    private final int REQUEST_SHARE_TO_BIND_PHONE = 2;
    /**
     * Set when a reload is asked for during edit mode; exitEnableModel reads it, runs the reload
     * and clears it.
     */
    private volatile boolean exitEditRefreshView;
    List<MediaBean> mediaList;
    /**
     * Day value for each header and each photo in display order; for example, three photos over
     * two days give five entries.
     */
    private List<Long> dateList = new ArrayList<>();
    /**
     * Total content height in pixels, fed to the drag scroll bar so its thumb maps to the full
     * list.
     */
    private int recycleViewRealHeight = 0;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_all_photo;
    }

    @Override
    protected void initView() {
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(virtualLayoutManager);
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // Turns off the default cross-fade that change notifications would otherwise play on
        // items.
        itemAnimator.setSupportsChangeAnimations(false);
        delegateAdapter = new MDelegateAdapter(virtualLayoutManager, false);
        recyclerView.setAdapter(delegateAdapter);

        // Passing this fragment routes taps on album items to onItemClick.
        viewAdapters = new ViewAdapters(getActivity(),  delegateAdapter,this);

        viewAdapters.setOnLongClickListener(new AlbumAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick() {
                enterEnableModel();
                //埋点:本地-管理长按
                UmengManager.onEvent(activity,"jk_00024","本地-管理长按");
            }
        });

        scrollBar.setRecyclerView(recyclerView);
        scrollBar.setOnActionDownListener(new DragScrollBar.OnActionDownListener() {
            @Override
            public void onTouchDown() {
                Log.i("jk_00025","本地-浮标滑动");
                //埋点:本地-浮标滑动
                UmengManager.onEvent(activity,"jk_00025","本地-浮标滑动");
            }
        });



        initDialog();
        // Both registrations are undone in onDestroy; without that the managers would keep calling
        // this fragment.
        UploadManager.INSTANCE.addUploadCallback(this);
        DownloadListManager.INSTANCE.addDownloadListener(this);


        addView.setVisibility(View.GONE);
        emptyText.setText("暂无照片");

    }

    private void initDialog() {
        shareProgressDialog = new ShareProgressDialog(getActivity());
        shareProgressDialog.setCloseListener(new ShareProgressDialog.OnCloseListener() {
            @Override
            public void onClose() {
                photoPresenter.cancelShare(true);
                exitEnableModel();
            }
        });
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        // The order of these labels matches the icon array and the switch positions 0, 1 and 2
        // below.
        final String[] itemString = {"备份", "分享", "删除"};
        bottomEditDialog = new BottomEditDialog(getActivity());
        bottomEditDialog.setItemString(itemString, new int[]{R.drawable.icon_bottom_upload, R.drawable.icon_bottom_share, R.drawable.icon_bottom_delete});
        bottomEditDialog.setOnItemClickListener(new BottomEditDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        // Backup needs a bound mobile number; otherwise the bind-phone screen
                        // opens and onActivityResult retries uploadMedia when it returns
                        // RESULT_OK.
                        if (UserDao.getInstance().getUserInfo().hasMobile()) {
                            //埋点:本地-备份
                            UmengManager.onEvent(activity,"jk_00026","本地-备份");
                            uploadMedia();
                        } else {
                            ActivityUtils.goBindPhoneActivity(LocalPhotoFragment.this,REQUEST_UPLOAD_TO_BIND_PHONE);
                        }
                        break;
                    case 1:
                        if (UserDao.getInstance().getUserInfo().hasMobile()) {
                            //埋点:本地-分享
                            UmengManager.onEvent(activity,"jk_00027","本地-分享");
                            shareMedia();
                        } else {
                            ActivityUtils.goBindPhoneActivity(LocalPhotoFragment.this,REQUEST_SHARE_TO_BIND_PHONE);
                        }
                        break;
                    case 2:
                        Set<MediaBean> targets = viewAdapters.getSelectMedia();
                        if (targets.size() == 0) {
                            ToastUtils.showInCenter(getActivity(), "请选要删除的照片");
                        } else {
                            //埋点:本地-删除
                            UmengManager.onEvent(activity,"jk_00028","本地-删除");
                            // deleteMediaDialog is assigned further down in initDialog, but this
                            // listener only reads it when tapped.
                            if (deleteMediaDialog != null) {
                                // With four photos selected the message reads with 4 in place of
                                // %d.
                                String text = String.format("确定将%d项内容从本地删除吗？", viewAdapters.getSelectMedia().size());
                                deleteMediaDialog.setMessage(text);
                                deleteMediaDialog.show();
                            }
                        }
                        break;
                }
            }
        });

        deleteMediaDialog = new DefaultDialog(getActivity());
        deleteMediaDialog.setDialogCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMediaDialog.dismiss();
            }
        });

        deleteMediaDialog.setDialogSureBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMediaDialog.dismiss();
                // The selection is read when the user confirms, not when the menu item was tapped.
                Set<MediaBean> targets = viewAdapters.getSelectMedia();
                progressDialog.setMessage("正在删除");
                progressDialog.show();
                photoPresenter.deleteMedia(targets,true);
            }
        });
    }

    private void shareMedia() {
        Set<MediaBean> targets = viewAdapters.getSelectMedia();
        if (targets.size() == 0) {
            ToastUtils.showInCenter(getActivity(), "请选择分享的照片");
            return;
        }

        // The cap is checked before any dialog: 11 selected photos give a toast and nothing is
        // sent.
        if (targets.size() > 10) {
            showToast("一次最多分享10张照片");
            return;
        }
        // The plain progress dialog stays up until showShareProgressDialog swaps it for the share
        // dialog or a completion callback dismisses it.
        progressDialog.setMessage("上传中");
        progressDialog.show();
        photoPresenter.shareMedia(targets);
    }

    private void uploadMedia() {
        Set<MediaBean> targets = viewAdapters.getSelectMedia();
        if (targets.size() == 0) {
            ToastUtils.showInCenter(getActivity(), "请选择备份的照片");
            return;
        }
        progressDialog.setMessage("上传中");
        progressDialog.show();
        photoPresenter.uploadMedia(targets);
    }

    public void selectAll(Boolean isSelected) {
        viewAdapters.setSelectAll(isSelected);
        //埋点:本地-全选
        UmengManager.onEvent(activity,"jk_00029","本地-全选");
    }

    /**
     * Does nothing if already editing, so repeated long presses do not reopen the bottom menu.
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

    /**
     * Does nothing when not editing, so the deferred reload below only runs on a real exit from
     * edit mode.
     */
    public void exitEnableModel() {
        if (!viewAdapters.isEditAble()) {
            return;
        }
        viewAdapters.setEditAble(false);
        refreshSelectBar(false);
        if (bottomEditDialog != null) {
            bottomEditDialog.dismiss();
        }
        // Runs after setEditAble(false), so getDataFromDB no longer defers and the flag can be
        // cleared.
        if (exitEditRefreshView) {
            getDataFromDB();
            exitEditRefreshView = false;
        }

    }

    private void refreshSelectBar(boolean show) {
        // Requires the host activity to be a HomeActivity; the cast throws otherwise.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        HomePhotoFragmentTab photoFragmentTab = homeActivity.getHomePhotoFragmentTab();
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
        // When the stored setting is on, automatic upload starts each time data is initialised.
        boolean auto_upload_Local = ConfigService.getBooleanValue("key_auto_upload_Local");
        if (auto_upload_Local) {
            AutoUploadService.startAutoUpload(getActivity());
        }
        // Uses viewAdapters, so initView must already have built it.
        getDataFromDB();
    }

    long md5_start;
    @Override
    public void onResume() {
        super.onResume();
        // Start time for the MD5 scan, read back in onMessageEvent to log how long the scan took.
        md5_start=System.currentTimeMillis();
        // The code 10003 passed here is the event type onMessageEvent checks to learn how many
        // files the scan changed.
        FileMd5Service.startFileMD5(getActivity(), 10003, null);
    }
    /**
     * Rebuilds day groups, dateList and content height from the local media list, then hands the
     * view update to ThreadUtils.runOnUiThread.
     */
    private void getDataFromDB() {
        // Reloading under the user's selection is skipped; the flag makes exitEnableModel reload
        // later.
        if(viewAdapters.isEditAble()){
            exitEditRefreshView=true;
            return;
        }
        long time=System.currentTimeMillis();
        mediaList = MediaManager.getAllLocalMediaList();
        myAlbumList.clear();
        dateList.clear();
        for (int i = 0; i < mediaList.size(); i++) {
            MediaBean bean = mediaList.get(i);
            // Every item loaded here is marked as owned by the user.
            bean.owner = true;

            // Truncates the file time to 00:00:00.000 of the same local day, so a photo taken at
            // 14:35 and one at 09:10 on the same day share one timeInMillis.
            Date date = new Date(bean.fileTime);
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long timeInMillis = calendar.getTime().getTime();

            AlbumBean albumBean = new AlbumBean();
            albumBean.date = timeInMillis;
            albumBean.albumType = AlbumType.LOCAL;

            // Linear search by equals on a fresh bean that carries only the date and type, done
            // once per photo.
            int index = myAlbumList.indexOf(albumBean);
            if (index >= 0) {
                AlbumBean childBean = myAlbumList.get(index);
                childBean.list.add(bean);
                dateList.add(timeInMillis);
            } else {
                // one entry for the day header, one for the item
                myAlbumList.add(albumBean);
                dateList.add(timeInMillis);
                albumBean.list.add(bean);
                dateList.add(timeInMillis);

            }
        }

        // Reset before summing, since the field keeps the previous load's total.
        recycleViewRealHeight=0;
        for (int i = 0; i < myAlbumList.size(); i++) {
            // The compound assignment narrows the float dimension to int each time it is added.
            float title_item_height=getActivity().getResources().getDimension(R.dimen.album_time_title_height);
            recycleViewRealHeight+=title_item_height;

            int size=myAlbumList.get(i).list.size();
            // Rounds the row count up for a three-column grid: 7 photos give 7/3 = 2 plus 1 for
            // the remainder, 3 rows.
            int count = (size / 3) + (size % 3 == 0 ? 0 : 1);
            // Cells are taken as square, a third of the screen width: at 1080 px wide, 3 rows add
            // 3 × 360 = 1080 px to the day's header height.
            int itemHeight=ScreenUtils.getRealWidth(getActivity())/3;
            recycleViewRealHeight+=itemHeight*count;
        }
        Log.w("photo","数据耗时："+(System.currentTimeMillis()-time));
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        });
    }




    /**
     * Pushes the computed height and groups into the scroll bar and adapters; it does not reload
     * media, so callers wanting fresh data go through getDataFromDB.
     */
    private void refreshView() {
        scrollBar.setScrollHeight(recycleViewRealHeight);

        List<DelegateAdapter.Adapter> adapterList = viewAdapters.createAdapters(myAlbumList);
        // With no groups only visibility changes; the delegate adapter keeps the adapters it
        // already had.
        if (adapterList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            delegateAdapter.setAdapters(adapterList);
            // dateList is set after the adapters, one entry per header and per photo.
            delegateAdapter.setElementList(dateList);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    /**
     * Each view is null-checked because this also runs from onDestroy and from presenter
     * callbacks.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (shareProgressDialog != null) {
            shareProgressDialog.dismiss();
        }
        if(uploadProgress != null){
            uploadProgress.setVisibility(View.GONE);
        }

    }


    /**
     * Leaves edit mode before reloading, so getDataFromDB runs at once instead of deferring.
     */
    @Override
    public void deleteFinish(boolean isLocal) {
        dismissDialog();
        exitEnableModel();
        NotifyManager.HomeLocalUploadSuccess();
        if(isLocal){
            getDataFromDB();
        }
    }

    @Override
    public void showShareProgressDialog(List<MediaBean> shareList) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (shareProgressDialog != null) {
            shareProgressDialog.setMediaBeanList(shareList);
            shareProgressDialog.show();
        }
    }

    @Override
    public void getShareTokenSuccess(boolean success) {
        dismissDialog();
        exitEnableModel();
        if (success) {
            refreshView();
            NotifyManager.HomeLocalUploadSuccess();
        }
    }

    @Override
    public void getUploadTokenComplete(boolean success) {
        dismissDialog();
        exitEnableModel();
        if (success) {
            refreshView();
        }
    }


    @Override
    public void onMessageEvent(MessageEvent event) {
        // event.data must be an Integer here; a count of zero means nothing changed, so no reload.
        if (event.type == 10003) {
            long md5_end=System.currentTimeMillis()-md5_start;
            int count = ((Integer) event.data).intValue();
            if(count!=0){
                getDataFromDB();
            }
            Log.d("        ","MD5耗时："+md5_end);

        }

        // These event types each trigger a full reload, deferred if the user is in edit mode.
        if (event.type == 10016) {
            getDataFromDB();
        }
        if (event.type == 10018) {
            getDataFromDB();
        }
        if (event.type == 10012) {
            getDataFromDB();
        }
        if (event.type == 1005) {
            getDataFromDB();
        }
    }

    /**
     * Listeners are removed first so no manager callback reaches the fragment during teardown;
     * dialogs are closed last.
     */
    @Override
    public void onDestroy() {
        UploadManager.INSTANCE.removeUploadCallback(this);
        DownloadListManager.INSTANCE.removeDownloadListener(this);
        super.onDestroy();
        dismissDialog();
    }
    /**
     * Retries the action that sent the user to bind a phone, only when binding returned RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_UPLOAD_TO_BIND_PHONE && resultCode== Activity.RESULT_OK){
            uploadMedia();
        }else if(requestCode == REQUEST_SHARE_TO_BIND_PHONE && resultCode== Activity.RESULT_OK){
            shareMedia();
        }
    }


    @Override
    public void onItemClick(View view, MediaBean mediaBean) {
        // The tv_enable control enters edit mode; any other tap opens the preview.
        if (view.getId() == R.id.tv_enable) {
            enterEnableModel();
            //埋点:本地-备份按钮
            UmengManager.onEvent(activity,"jk_00023","本地-备份按钮");
        } else {
            // Passes the whole mediaList along with the tapped item's id.
            ActivityUtils.goPreviewActivity(getActivity(), mediaBean.mediaId, mediaList, AlbumType.LOCAL);
        }
    }

    @Override
    public void sdkUploadStart(FileBean fileBean, int fileCount) {

    }

    @Override
    public void sdkUploadProgress(FileBean fileBean, long currentSize, long totalSize) {

    }

    @Override
    public void sdkUploadSuccess(FileBean fileBean) {
        // albumId must be non-null; each success in the share album moves the share dialog's
        // progress up by one.
        if (fileBean.albumId.equals(AllPhotoPresenter.shareId)) {
            if (shareProgressDialog != null) {
                int currentProgress = shareProgressDialog.getProgress();
                shareProgressDialog.refreshProgress(currentProgress + 1);
            }
        }
        // An upload to the presenter's backup album refreshes the view and notifies the home
        // screen.
        if (fileBean.albumId.equals(AllPhotoPresenter.albumId)) {
            refreshView();
            NotifyManager.HomeLocalUploadSuccess();
        }
    }

    @Override
    public void sdkUploadFinish() {

    }

    /**
     * Only the share album's completion asks the presenter for a share token; other albums are
     * ignored.
     */
    @Override
    public void albumUploadFinish(String albumId) {
        if(albumId.equals(AllPhotoPresenter.shareId)){
            photoPresenter.getShareToken();
        }
    }



    @Override
    public void onDownloadStart(MediaBean mediaBean, int position) {

    }

    @Override
    public void onDownloadProgress(MediaBean mediaBean, int position, int total) {

    }

    @Override
    public void onDownloadSuccess(MediaBean mediaBean) {

    }

    @Override
    public void onDownloadComplete() {
        // A finished download starts a new MD5 scan, which reports back as event 10003.
        FileMd5Service.startFileMD5(getActivity(),10003,null);
    }
}
