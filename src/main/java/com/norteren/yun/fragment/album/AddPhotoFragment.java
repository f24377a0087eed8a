/*
 * Lets the user pick media from the device to add to an album, and shows upload progress. initData
 * attaches a presenter and starts getAllMedia, which groups the full media list into one AlbumBean
 * per calendar day on a worker thread. The groups then go to ViewAdapters on the UI thread, and
 * MDelegateAdapter gets one date per row for the scroll bar label. A commit click collects the
 * selected set and passes it to the presenter's addToAlbum. The AddPhotoView callbacks drive the
 * progress dialog and, on finish, return the selection to the calling activity.
 */
package com.norteren.yun.fragment.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.R;
import com.norteren.yun.activity.AddPhotoActivity;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.fragment.BaseFragment;
import com.norteren.yun.mvp.addPhoto.AddPhotoPresenter;
import com.norteren.yun.mvp.addPhoto.AddPhotoView;
import com.norteren.yun.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddPhotoFragment extends BaseFragment implements AddPhotoView {
    private MDelegateAdapter delegateAdapter;
    private ViewAdapters viewAdapters;
    private String albumId;
    private AlbumType albumType;
    /**
     * Set by setOnClick and read again by uploadFinish, so the result intent carries the selection
     * that was submitted; it is the same set that ViewAdapters refills, not a copy.
     */
    private Set<MediaBean> selectedList;
    RecyclerView recyclerView;
    DragScrollBar scrollBar;
    TextView tvCommit;
    ProgressDialog progressDialog;
    String TAG = "AddPhotoFragment";

    private List<MediaBean> hasAddedList;

    List<AlbumBean> myAlbumList = new ArrayList<>();
    private List<MediaBean> allMediaList;
    private Calendar calendar = Calendar.getInstance();

    private AddPhotoPresenter presenter;

    /**
     * Stops with a toast when nothing is selected; presenter is null only until initData has run.
     */
    void setOnClick(View view) {
        selectedList = viewAdapters.getSelectMedia();
        if (selectedList == null || selectedList.size() == 0) {
            ToastUtils.showInCenter(getActivity(), "请选择一个文件");
            return;
        }
        if (presenter != null) {
            presenter.addToAlbum(selectedList, albumId);
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_add_photo;
    }

    @Override
    protected void initView() {
        tvCommit.setVisibility(View.VISIBLE);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(virtualLayoutManager);

        delegateAdapter = new MDelegateAdapter(virtualLayoutManager, false);
        // The hosting activity must be an AddPhotoActivity, since it serves as both the item click
        // listener and the selection listener; any other host fails here with a
        // ClassCastException.
        viewAdapters = new ViewAdapters(getActivity(), delegateAdapter, (AddPhotoActivity) getActivity());
        viewAdapters.setOnSelectedChangeListener((AddPhotoActivity) getActivity());
        recyclerView.setAdapter(delegateAdapter);

        scrollBar.setRecyclerView(recyclerView);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("上传中,请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Horizontal, determinate style, so that startUpload and uploadProgress can show index out
        // of totalSize.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);

    }

    @Override
    protected void initData() {
        presenter = new AddPhotoPresenter();
        presenter.attachView(this);
        getAllMedia();
    }

    /**
     * Reads the intent extras and the full media list on a background thread and buckets the items
     * by calendar day. The adapters are then built on the UI thread. The activity is taken before
     * the task is queued, so the task can still run after the fragment has left it.
     */
    private void getAllMedia() {
        System.currentTimeMillis();
        final Activity activity = getActivity();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // "id" is the target album, "albumType" an index mapped by AlbumType.getType with
                // 0 when it is absent, and "list" the items already in the album.
                albumId = activity.getIntent().getStringExtra("id");
                int albumTypeIndex = activity.getIntent().getIntExtra("albumType",0);
                albumType = AlbumType.getType(albumTypeIndex);
                hasAddedList = activity.getIntent().getParcelableArrayListExtra("list");
                allMediaList = MediaManager.getAllMixMediaList();
                List<Long> elementList = new ArrayList<>();
                for (int i = 0; i < allMediaList.size(); i++) {
                    MediaBean bean = allMediaList.get(i);
                    bean.owner = true;
                    // For a PERSON album, items already in the album are marked not checkable, so
                    // setSelectAll leaves them unselected; matching goes by MediaBean's equals.
                    if (hasAddedList !=null && albumType == AlbumType.PERSON && hasAddedList.contains(bean)){
                        bean.checkable = false;
                    }
                    Date date = new Date(bean.fileTime);
                    calendar.setTime(date);
                    // Truncates the time to local midnight so that every item from the same day
                    // shares one timestamp key; 14:35 and 09:10 on one day both map to that day's
                    // 00:00.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long dateTimestamp = calendar.getTime().getTime();
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.date = dateTimestamp;
                    // indexOf finds an existing bucket through AlbumBean's equals, using a probe
                    // bean that carries only the date.
                    int index = myAlbumList.indexOf(albumBean);
                    // Each item adds one entry and each new day adds one more, so a day with 3
                    // items contributes 4 entries; MDelegateAdapter reads these by row position to
                    // label the scroll bar.
                    if (index >= 0) {
                        myAlbumList.get(index).list.add(bean);
                        elementList.add(dateTimestamp);
                    } else {
                        albumBean.list.add(bean);
                        elementList.add(dateTimestamp);
                        myAlbumList.add(albumBean);
                        elementList.add(dateTimestamp);
                    }
                }
                // Estimates the total content height for the scroll bar: each day adds one title
                // height plus one row per three items, each row a third of the screen width. For
                // example, 7 items take 3 rows, so at a width of 1080 that day adds the title
                // height plus 3 × 360.
                int height = 0;
                for (int i = 0; i < myAlbumList.size(); i++) {
                    height += activity.getResources().getDimension(R.dimen.album_time_title_height);
                    int itemSize = myAlbumList.get(i).list.size();
                    int column = itemSize / 3;
                    if (itemSize % 3 != 0) {
                        column++;
                    }
                    height += ScreenUtils.getRealWidth(activity) / 3 * column;
                }
                scrollBar.setScrollHeight(height);
                delegateAdapter.setElementList(elementList);

                // Adapter creation and installation run on the UI thread; setEditAble(true) then
                // clears any selection flags and refreshes the list.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<DelegateAdapter.Adapter> adapters = viewAdapters.createAdapters(myAlbumList);
                        delegateAdapter.setAdapters(adapters);
                        viewAdapters.setEditAble(true);
                        System.currentTimeMillis();
                    }
                });
            }
        });
        // shutdown lets the queued task finish and then ends the single worker thread; each call
        // makes a new executor.
        executor.shutdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        LogUtil.logd(TAG, "onDestroy");
    }

    public ViewAdapters getViewAdapters() {
        return viewAdapters;
    }

    @Override
    public void showToast(String msg){
        ToastUtils.show(getActivity(),msg);
    }

    @Override
    public void startUpload(int totalSize) {
        progressDialog.setMax(totalSize);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    public void uploadProgress(int index, int totalSize) {
        progressDialog.setMax(totalSize);
        progressDialog.setProgress(index);
    }

    @Override
    public void uploadFinish() {
        progressDialog.dismiss();
        // albumType is set in getAllMedia, so this depends on that task having run. The caller
        // receives result code 200, with "resultData" holding a copy of the submitted selection,
        // before the activity finishes.
        NotifyManager.refreshHomeAlbum(albumType.type);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("resultData", new ArrayList<>(selectedList));
        getActivity().setResult(200, intent);
        getActivity().finish();
    }
}
