/*
 * Lets the user pick local media from a grid grouped by day, starting with the items passed in the
 * "list" extra already selected, and returns the picks. getAllMedia loads and groups the media on
 * a background thread, sets the scroll bar height and the element list, then builds the section
 * adapters on the UI thread. Confirming puts the selection in the "result" extra and finishes with
 * result code 200.
 */
package com.norteren.yun.activity.shareAlbum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;
import com.norteren.yun.adapter.AlbumAdapter;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.fragment.album.MDelegateAdapter;
import com.norteren.yun.fragment.album.ViewAdapters;
import com.norteren.yun.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ChooseActivity extends BaseActivity implements AlbumAdapter.OnItemClickListener, AlbumAdapter.OnSelectedChangeListener {
    RecyclerView recyclerView;
    RelativeLayout rvSelect;
    TextView tvSelectAll;
    TextView tvSelectCount;
    TextView tvCommit;
    DragScrollBar scrollBar;
    View titleBar;
    ProgressDialog progressDialog;
    private ViewAdapters viewAdapters;
    private MDelegateAdapter delegateAdapter;
    List<AlbumBean> myAlbumList = new ArrayList<>();
    private List<MediaBean> allMediaList;
    private List<MediaBean> hasAddedList;
    /**
     * Shared calendar used only inside the background loop to cut each file time down to its day.
     */
    private Calendar c = Calendar.getInstance();

    /**
     * Dispatches the back, select-all and confirm clicks by view id.
     */
    void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_select_all:
                // Select-all flips its own selected state, applies the new state to every item and
                // switches its label between "全选" and "取消全选".
                boolean isSelected = tvSelectAll.isSelected();
                tvSelectAll.setSelected(!isSelected);

                viewAdapters.setSelectAll(!isSelected);
                tvSelectAll.setText(!isSelected ? "取消全选" : "全选");
                break;
            case R.id.tv_commit:
                Set<MediaBean> selectMedia = viewAdapters.getSelectMedia();
                ArrayList<MediaBean> mediaBeans = new ArrayList<>(selectMedia);
                // With nothing selected, a toast is shown and the screen stays open.
                if (selectMedia == null || selectMedia.size() == 0) {
                    ToastUtils.showInCenter(this, "请选择一个文件");
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("result", mediaBeans);
                    // Callers must check for result code 200 and read the "result" parcelable
                    // list.
                    setResult(200, intent);
                    finish();
                }
                break;

        }
    }

    @Override
    protected void initView() {
        // Shows the confirm button and selection bar, and sets up a vlayout RecyclerView whose
        // sections come from ViewAdapters; the scroll bar is attached to the same RecyclerView.
        tvCommit.setVisibility(View.VISIBLE);
        rvSelect.setVisibility(View.VISIBLE);
        fillInScreen(true);
        setStatusBarHeight(titleBar);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(virtualLayoutManager);
        delegateAdapter = new MDelegateAdapter(virtualLayoutManager, false);
        viewAdapters = new ViewAdapters(this, delegateAdapter, this);
        viewAdapters.setOnSelectedChangeListener(this);
        recyclerView.setAdapter(delegateAdapter);
        scrollBar.setRecyclerView(recyclerView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传中,请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
    }


    @Override
    protected void initData() {
        getAllMedia();
    }

    private void getAllMedia() {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Items passed in by the caller start selected; matching relies on contains, so on
                // MediaBean equality.
                hasAddedList = getIntent().getParcelableArrayListExtra("list");
                allMediaList = MediaManager.getAllMixMediaList();
                List<Long> list = new ArrayList<>();
                for (int i = 0; i < allMediaList.size(); i++) {
                    MediaBean mediaBean = allMediaList.get(i);
                    if (hasAddedList != null) {
                        if (hasAddedList.contains(mediaBean)) {
                            mediaBean.isSelected = true;
                        }
                    }
                    // Truncates the file time to local midnight, so a file taken at 15:30 on a
                    // given day groups under 00:00 of that day.
                    Date date = new Date(mediaBean.fileTime);
                    c.setTime(date);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    long timeMillis = c.getTime().getTime();
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.date = timeMillis;
                    // The probe bean carries only the date, so a match depends on AlbumBean
                    // equality treating beans with the same date as equal; a miss starts a new day
                    // group.
                    int index = myAlbumList.indexOf(albumBean);
                    if (index >= 0) {
                        AlbumBean albumBean1 = myAlbumList.get(index);
                        albumBean1.list.add(mediaBean);
                    } else {
                        albumBean.list.add(mediaBean);
                        myAlbumList.add(albumBean);
                        // A new day's timestamp is added here and again below, so the list gets
                        // two entries for the first item of each day and one for each later item.
                        list.add(timeMillis);
                    }
                    list.add(timeMillis);
                }
                // Estimates the total content height: one title height per day plus rows of square
                // cells a third of the screen wide. For example, 7 items give 2 full rows plus 1
                // partial row, so 3 rows; on a 1080 px screen that is 3 × 360 = 1080 px plus the
                // title.
                int temp = 0;
                for (int i = 0; i < myAlbumList.size(); i++) {
                    temp += getResources().getDimension(R.dimen.album_time_title_height);
                    int size = myAlbumList.get(i).list.size();
                    int j = size / 3;
                    int yu = size % 3;
                    if (yu != 0) {
                        j += 1;
                    }
                    temp += (ScreenUtils.getRealWidth(activity) / 3) * j;
                }
                scrollBar.setScrollHeight(temp);
                delegateAdapter.setElementList(list);
                // Adapters are created and installed on the UI thread after grouping finishes, and
                // editing is enabled so items can be selected.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<DelegateAdapter.Adapter> adapters = viewAdapters.createAdapters(myAlbumList);
                        delegateAdapter.setAdapters(adapters);
                        viewAdapters.setEditAble(true);

                    }
                });
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_choose;
    }

    @Override
    public void onItemClick(View v, MediaBean mediaBean) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Refreshes the "已选 N 项" label from the current selection size whenever the selection changes.
     */
    @Override
    public void onSelectCountChange() {
        int count = viewAdapters.getSelectMedia().size();
        setSelectCountNumber(count);
    }

    private void setSelectCountNumber(int count) {
        tvSelectCount.setText("已选 " + count + " 项");
    }

    /**
     * Shows or hides the selection bar and resets its label and count to zero.
     */
    private void showSelectAllView(boolean showSelectView) {
        rvSelect.setVisibility(showSelectView ? View.VISIBLE : View.GONE);
        tvSelectAll.setText("全选");
        setSelectCountNumber(0);
    }
}
