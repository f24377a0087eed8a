/*
 * Shows the media of one album as a date-grouped grid that PhotoListPresenter fetches one page at
 * a time and hands back through the IPhotoListView callbacks. initData reads the album id and
 * owner flag from the intent and starts the first fetch, while initView wires the RecyclerView,
 * load-more and the dialogs. Select mode is entered by a long press, the menu's first item or a
 * tv_enable click, and left through exitEnableModel. Entering and leaving switches the adapters'
 * edit state, the selection header and the bottom action dialog together. pageNum, mediaList and
 * refreshMainActivity are shared state that the presenter callbacks change.
 */
package com.norteren.yun.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.lib.widgets.LoadView;
import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.adapter.AlbumAdapter;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.fragment.album.MDelegateAdapter;
import com.norteren.yun.fragment.album.ViewAdapters;
import com.norteren.yun.mvp.photoListActivity.IPhotoListView;
import com.norteren.yun.mvp.photoListActivity.PhotoListPresenter;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ScreenUtils;
import com.norteren.yun.widgets.dialog.BottomEditDialog;
import com.norteren.yun.widgets.dialog.CreateAlbumDialog;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PhotoListActivity extends BaseActivity implements IPhotoListView, AlbumAdapter.OnItemClickListener,
        OnLoadMoreListener, AlbumAdapter.OnSelectedChangeListener {

    /**
     * Filled by PhotoListActivity_ViewBinding through R.id lookups, like the other package-private
     * view fields; they must stay non-private because that class assigns them directly.
     */
    RecyclerView recyclerView;

    SmartRefreshLayout refreshLayout;

    DragScrollBar scrollBar;
    LoadView loadView;

    private MDelegateAdapter delegateAdapter;
    View emptyView;

    /**
     * 1-based page passed to getMediaList. Only onLoadMore increments it; reloads after removal and
     * event 1005 start again from page 1, a retry fetches the current page.
     */
    private int pageNum = 1;

    /**
     * Read from the "owner" extra with default false; removing media is refused with a toast
     * unless it is true.
     */
    private boolean owner;

    /**
     * Read from the "id" extra and passed to every presenter call and to each screen opened from
     * here.
     */
    private String albumId;

     TextView tvAdd;

     TextView tvSelectCount;

     TextView tvSelectAll;

     RelativeLayout  rlSelect;

     LinearLayout rlTitleLayout;

    private ProgressDialog progressDialog;

    private CreateAlbumDialog createAlbumDialog;

    private DefaultDialog deleteAlbumDialog;

    private BottomEditDialog bottomEditDialog;

    /**
     * Phone-binding request; a RESULT_OK result goes straight on to the add-photo screen with
     * REQUEST_CODE_ADD.
     */
    private static final int REQUEST_CODE_BIND = 1;

    /**
     * Add-photo request; onActivityResult handles it only when resultCode is 200 and data is not
     * null.
     */
    private static final int REQUEST_CODE_ADD = 2;

    private PhotoListPresenter photoListPresenter;

    /**
     * Replaced wholesale by each getMediaListSuccess and null until the first one; passed to the
     * add and preview screens.
     */
    List<MediaBean> mediaList;

    /**
     * Set in initSelectDialog from the "albumType" extra (default 0); PERSON and SHARE choose
     * different add flows.
     */
    private AlbumType albumType;

    private StringItemDialog selectDialog ;

    /**
     * Set by renameSuccess so onDestroy asks the home album list to refresh; deleteAlbumSuccess
     * clears it because it refreshes at once.
     */
    private boolean refreshMainActivity;

    private ViewAdapters viewAdapters;

    private boolean IsScrolling;

    @Override
    public void initView() {
        // Stays hidden until a fetch returns an empty list.
        emptyView.setVisibility(View.GONE);
        initTitle(getIntent().getStringExtra("title"), R.mipmap.icon_more);
        refreshLayout.setOnLoadMoreListener(this);
        // Pull-to-refresh is off; only load-more is active, and getMediaListSuccess turns it on or
        // off by isMore.
        refreshLayout.setEnableRefresh(false);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(virtualLayoutManager);
        scrollBar.setRecyclerView(recyclerView);

        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Holds the per-date adapters that bindDataToAdapter installs; ViewAdapters builds them
        // and keeps the selection.
        delegateAdapter = new MDelegateAdapter(virtualLayoutManager,false);
        viewAdapters = new ViewAdapters(this, delegateAdapter, this);
        viewAdapters.setOnLongClickListener(new AlbumAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick() {
                UmengManager.onEvent(activity,
                        "jk_00021",
                        "个人-管理长按");
                enterEnableModel();
            }
        });
        viewAdapters.setOnSelectedChangeListener(this);
        recyclerView.setAdapter(delegateAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        IsScrolling = true;
                        break;

                    case RecyclerView.SCROLL_STATE_IDLE:
                        // An idle state always clears the scrolling flag, whatever the previous
                        // state.
                        boolean isChanged = IsScrolling;
                        IsScrolling = false;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Retries the current pageNum without resetting it.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadView.showLoading();
                getPhotosById();
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same add flow as menu item 1 in initSelectDialog: person albums need a bound
                // phone number first, share albums open their detail screen.
                if(albumType == AlbumType.PERSON){
                    if(UserDao.getInstance().getUserInfo().hasMobile()){
                        ActivityUtils.goAddPhotoActivity(PhotoListActivity.this,REQUEST_CODE_ADD,albumId,mediaList,albumType);
                    }else{
                        ActivityUtils.goBindPhoneActivity(PhotoListActivity.this,REQUEST_CODE_BIND);
                    }
                }else if(albumType == AlbumType.SHARE){
                    ActivityUtils.goShareAlbumDetailActivity(PhotoListActivity.this,albumId,true);
                }
            }
        });
        initDialog();
    }
    /**
     * Builds every dialog once; the rename and delete dialogs only forward albumId to the
     * presenter, whose results come back through renameSuccess and deleteAlbumSuccess.
     */
    private void initDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        initSelectDialog();
        initEditOpinDialog();
        // The create-album dialog is reused for renaming, with its button relabelled.
        createAlbumDialog = new CreateAlbumDialog(this);
        createAlbumDialog.setButton("修改");
        createAlbumDialog.setOnViewClickListener(new CreateAlbumDialog.OnViewClickListener() {
            @Override
            public void commitClick(String es) {
                photoListPresenter.renameAlbum(albumId, es);
            }
        });
        deleteAlbumDialog = new DefaultDialog(this);
        deleteAlbumDialog.setTitle("确定要删除此相册吗");
        deleteAlbumDialog.setMessage("此相册中的照片不会被删除");
        deleteAlbumDialog.setDialogSureBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoListPresenter.deleteAlbum(albumId);
            }
        });
        deleteAlbumDialog.setDialogCancelBtn("考虑一下", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlbumDialog.dismiss();
            }
        });

    }
     /**
      * The binding class routes tv_select_all, rl_title_back, rl_title_right and de_cancel here;
      * only tv_select_all and de_cancel have cases.
      */
     void onViewClick(View view){
        switch (view.getId()){
            case R.id.tv_select_all:
                // The view's selected state is the toggle; showSelectAllView resets it to false
                // each time select mode is entered or left.
                boolean b = !tvSelectAll.isSelected();
                tvSelectAll.setSelected(b);
                viewAdapters.setSelectAll(b);
                tvSelectAll.setText(b? "取消全选" : "全选");
                break;

            case R.id.de_cancel:
                exitEnableModel();
                break;
        }

    }

    /**
     * Positions 0, 1 and 2 download, remove and share the current selection; an empty selection
     * shows a toast and stays in select mode.
     */
    private void initEditOpinDialog(){
        String[] strs = new String[]{"下载","移除","分享"};
        bottomEditDialog = new BottomEditDialog(this);
        bottomEditDialog.setItemString(strs,new int[]{R.drawable.icon_bottom_down,
                R.drawable.icon_bottom_remove,R.drawable.icon_bottom_share,R.drawable.icon_bottom_delete});
        bottomEditDialog.setOnItemClickListener(new BottomEditDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                switch (pos) {
                    case 0://下载
                        UmengManager.onEvent(activity,
                                "jk_00022",
                                "个人-管理下载按钮");
                        Set<MediaBean> list = viewAdapters.getSelectMedia();
                        if (list.size() == 0) {
                            ToastUtils.showInCenter(PhotoListActivity.this, "请选择下载的照片");
                            return;
                        }
                        photoListPresenter.downFiles(list);
                        // Download leaves select mode at once, while removal waits for
                        // removePhotoSuccess and sharing waits for shareFinish.
                        exitEnableModel();
                        break;
                    case 1://移除

                        Set<MediaBean> list2 = viewAdapters.getSelectMedia();
                        if (list2.size() == 0) {
                            showToast( "未选中任何内容");
                            return;
                        }

                        // Checked after the empty-selection test, so a non-owner with nothing
                        // selected sees the empty message.
                        if(!owner){
                            showToast( "只有自己上传的才能移出哦");
                            return;
                        }

                        photoListPresenter.removeMediaFromAlbum(list2,albumId,albumType);
                        // This progress dialog is closed by getMediaListSuccess after the page-1
                        // reload that removePhotoSuccess starts.
                        progressDialog.show();
                        break;
                    case 2://分享
                        Set<MediaBean> list3 = viewAdapters.getSelectMedia();
                        if (list3.size() == 0) {
                            ToastUtils.showInCenter(PhotoListActivity.this, "请选择分享的照片");
                            return;
                        }
                        // At most 10 items; selecting 11 is refused with a toast.
                        if (list3.size() > 10) {
                            showToast("一次最多分享10张照片");
                            return;
                        }
                        progressDialog.setMessage("上传中");
                        progressDialog.show();
                        photoListPresenter.shareMedia(list3, albumId);
                        break;
                }
            }
        });
    }

    private void initSelectDialog(){
        // albumType is set here, so it is available only after initView has run initDialog.
        albumType = AlbumType.getType(getIntent().getIntExtra("albumType",0));
        selectDialog = new StringItemDialog(this);
        selectDialog.setItems(new String[]{"选择照片","添加照片","编辑相册信息","删除相册"});
        selectDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
            @Override
            public void ItemClick(View view, int pos) {
                switch (pos) {
                    case 0:
                        // Select mode needs a fetched, non-empty list; the early return skips the
                        // dismiss below, so the menu stays open.
                        if(mediaList == null || mediaList.size() == 0){
                            ToastUtils.show(MyApplication.getInstance(),"还没有任何照片，快去添加吧");
                            return;
                        }
                        selectDialog.dismiss();
                        enterEnableModel();
                        break;

                    case 1:
                        if(albumType == AlbumType.PERSON){
                            if(UserDao.getInstance().getUserInfo().hasMobile()){
                                ActivityUtils.goAddPhotoActivity(PhotoListActivity.this,REQUEST_CODE_ADD,albumId,mediaList,albumType);
                            }else{
                                ActivityUtils.goBindPhoneActivity(PhotoListActivity.this,REQUEST_CODE_BIND);
                            }
                        }else if(albumType == AlbumType.SHARE){
                            ActivityUtils.goShareAlbumDetailActivity(PhotoListActivity.this,albumId,true);
                        }

                        break;

                    case 2:
                        if (createAlbumDialog != null) {
                            createAlbumDialog.show();
                        }
                        break;

                    case 3:
                        if (deleteAlbumDialog != null) {
                            deleteAlbumDialog.show();
                        }
                        break;
                }

                // Every other path closes the menu after acting, including item 1 for an album
                // type that is neither PERSON nor SHARE.
                selectDialog.dismiss();
            }
        });

    }
    @Override
    protected void titleRightListener() {
        // While the action dialog is showing, the right title button ends select mode instead of
        // opening the menu.
        if(bottomEditDialog.isShowing()){
            exitEnableModel();
            return;
        }
        // A menu that is already showing is not shown again.
        if(selectDialog == null || selectDialog.isShowing()){
            return;
        }
        selectDialog.show();
    }
    @Override
    public void initData() {
        // Must run before any fetch, because getPhotosById and the dialogs read albumId.
        this.albumId = getIntent().getStringExtra("id");
        owner = getIntent().getBooleanExtra("owner",false);
        photoListPresenter = new PhotoListPresenter();
        photoListPresenter.attachView(this);
        loadView.showLoading();
        getPhotosById();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getPhotosById(){

        // Always asks for 200 items per page.
        photoListPresenter.getMediaList(albumId,200,pageNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the phone number is bound, the user continues straight to adding photos.
        if(requestCode == REQUEST_CODE_BIND && resultCode == RESULT_OK){
            ActivityUtils.goAddPhotoActivity(this,REQUEST_CODE_ADD,albumId,mediaList,albumType);
        }
        if(requestCode == REQUEST_CODE_ADD && resultCode == 200){
            if(data == null){
                return;
            }
            ArrayList<MediaBean> resultData = data.getParcelableArrayListExtra("resultData");
            // The returned media go back to the presenter, which decides how to update the list.
            photoListPresenter.AddMediaBack(resultData);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // Event type 1005 reloads from page 1.
        if (event.type == 1005) {
            pageNum = 1;
            getPhotosById();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageNum rises before the fetch, so a retry from the error view requests this new page
        // again.
        pageNum ++;
        getPhotosById();
    }


    @Override
    public int getContentViewRes() {
        return R.layout.activity_photo_list;
    }

    @Override
    public void removePhotoSuccess() {
        // Select mode ends before the list reloads from page 1.
        exitEnableModel();
        pageNum = 1;
        getPhotosById();
    }

    @Override
    public void shareFinish() {
        progressDialog.dismiss();
        exitEnableModel();
    }

    @Override
    protected void onDestroy() {
        // The delayed home refresh below reads albumType.type with a 500 ms delay argument.
        photoListPresenter.detachView();
        if(refreshMainActivity){
            NotifyManager.refreshHomeAlbum(albumType.type,500L);
        }
        // Leaves select mode so the bottom action dialog is dismissed with the activity.
        exitEnableModel();
        super.onDestroy();
    }

    @Override
    public void getMediaListSuccess(List<MediaBean> obj, boolean isMore) {
        // Only stores the list and updates load state; the grid itself is filled by
        // bindDataToAdapter.
        mediaList = obj;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Load-more stays available only while the presenter reports more pages.
        refreshLayout.setEnableLoadMore(isMore);
        // Closes the progress dialog left open by removal, whichever fetch finishes first.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        loadView.setVisibility(View.GONE);
        if(obj.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView(String error) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The retry listener is set again on each error and re-requests the current pageNum.
        loadView.showError();
        loadView.setOnRefreshListener(new LoadView.OnRefreshListener() {
            @Override
            public void OnClick(int pos) {
                loadView.showLoading();
                getPhotosById();
            }
        });
    }

    @Override
    public void bindDataToAdapter(List<AlbumBean> beans) {
        // Example: a date with 7 items adds one title height plus ceil(7/3)=3 rows of screen width
        // / 3 (360 px each on a 1080 px screen), and 8 copies of its date to dateList.
        List<Long> dateList = new ArrayList<>();
        int height = 0;
        for(int i = 0; i < beans.size(); i++){
            height = (int) (height + getResources().getDimension(R.dimen.album_time_title_height));
            AlbumBean albumBean = beans.get(i);
            int cSize = albumBean.list.size();
            // Integer division plus the remainder check gives the rounded-up row count: 6 items
            // give 2 rows, 7 give 3.
            int row = cSize / 3;
            int row1 = cSize % 3;
            if(row1 != 0){
                row++;
            }
            // Cells are square, a third of the real screen width, matching the three columns.
            int itemHeight = ScreenUtils.getRealWidth(activity) / 3;
            int itemHeight1 = itemHeight * row;
            height = height + itemHeight1;
            // One date entry for the group's title row, then one per media item, so dateList has
            // one entry per grid row item.
            dateList.add(albumBean.date);
            for(int j=0;j<cSize;j++){
                dateList.add(albumBean.date);
            }
        }
        // The scroll bar gets the total content height computed above.
        scrollBar.setScrollHeight(height);

        delegateAdapter.setElementList(dateList);
        List<DelegateAdapter.Adapter> adapterList = viewAdapters.createAdapters(beans);
        delegateAdapter.setAdapters(adapterList);
        delegateAdapter.notifyDataSetChanged();
    }

    @Override
    public void renameSuccess(String es) {
        ((TextView) findViewById(R.id.tv_title)).setText(es);
        refreshMainActivity = true;
    }
    @Override
    public void showToast(String str) {
        ToastUtils.show(this, str);
    }
    @Override
    public void deleteAlbumSuccess() {
        // Cleared so onDestroy does not send a second, delayed refresh after this immediate one.
        refreshMainActivity = false;
        NotifyManager.refreshHomeAlbum(albumType.type);
        finish();
    }

    @Override
    public void onItemClick(View view, MediaBean mediaBean) {
        // The tv_enable view enters select mode; any other click previews the item using the
        // current mediaList.
        if (view.getId() == R.id.tv_enable) {
            enterEnableModel();
        } else {
            ActivityUtils.goPreviewActivity(this,mediaBean.mediaId,mediaList,albumType,albumId);
        }
    }

    @Override
    public void onSelectCountChange() {
        // The count is read from the selection set after every change.
        int selectCount = viewAdapters.getSelectMedia().size();
        setSelectCountNumber(selectCount);
    }

    private void setSelectCountNumber(int selectCount){
        tvSelectCount.setText("已选 "+ selectCount +" 项");
    }

    private void enterEnableModel(){
        viewAdapters.setEditAble(true);
        showSelectAllView(true);
        if(bottomEditDialog != null){
            bottomEditDialog.show();
        }
    }

    private void exitEnableModel(){
        viewAdapters.setEditAble(false);
        showSelectAllView(false);
        if(bottomEditDialog != null){
            bottomEditDialog.dismiss();
        }
    }

    private void showSelectAllView(boolean show){
        // rlSelect is null once unbind has cleared the bindings, and then nothing is touched.
        if(rlSelect == null){
            return;
        }
        rlSelect.setVisibility(show ? View.VISIBLE : View.GONE);
        // The selection header replaces the normal title bar while select mode is on.
        rlTitleLayout.setVisibility(show? View.GONE : View.VISIBLE);
        tvSelectAll.setText("全选");
        tvSelectAll.setSelected(false);
        setSelectCountNumber(0);
    }

}
