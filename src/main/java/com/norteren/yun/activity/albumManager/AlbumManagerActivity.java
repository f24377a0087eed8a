/*
 * Screen that lists the user's albums page by page and lets them delete, share or create albums.
 * AlbumManagelPresenter supplies album pages (six per page) and delete/share results, while
 * HomeAlbumPresenter creates albums; both report back through the view callbacks implemented here.
 * Pull-down refresh resets to page 1 and replaces the list; pull-up load-more advances the page
 * and appends. Both disable further pulls until getAlbumListSuccess or getAlbumListFail re-enables
 * them, and isMoreData tells those callbacks which kind of request is in flight. Successful
 * deletes, shares and creations all trigger a full refresh.
 */
package com.norteren.yun.activity.albumManager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;
import com.norteren.yun.entity.ShareAlbumsList;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.mvp.albumManage.AlbumManagelPresenter;
import com.norteren.yun.mvp.albumManage.IAlbumManagelView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.ui.home.album.mvp.HomeAlbumPresenter;
import com.norteren.yun.ui.home.album.mvp.IHomeAlbumView;
import com.norteren.yun.widgets.dialog.CreateAlbumDialog;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AlbumManagerActivity extends BaseActivity implements IAlbumManagelView, OnLoadMoreListener, OnRefreshListener, IHomeAlbumView {
  private int pageSize = 6;
  /**
   * Page being requested: starts at 1, onLoadMore increments it, onRefresh resets it to 1, and a
   * failed load-more steps it back so the same page is asked for again.
   */
  private int pageNo = 1;
  //是否上拉加载更多
  private boolean isMoreData = false;
  @BindView(R.id.recycle_view_album_manage)
  RecyclerView recyclerView;
  @BindView(R.id.pull_loading)
  GifImageView pullLoading;
  @BindView(R.id.tv_add_album)
  TextView tvAddAlbum;
  @BindView(R.id.no_view)
  RelativeLayout noView;
  @BindView(R.id.refresh_layout)
  SmartRefreshLayout refreshLayout;
  @BindView(R.id.loading_view)
  LinearLayout loadingView;
  MyAlbumListAdapter adapter;
  /**
   * Holds only the items of the most recently received page; the accumulated list lives in the
   * adapter through addData and setNewData.
   */
  List<AlbumManageBean.DataBean.ItemsBean> dataList;
  TextView textDate;
  private View footerView;
  RelativeLayout itemMore;

  private GifDrawable gifDrawable;
  private CreateAlbumDialog createAlbumDialog;
  private StringItemDialog newCreateDialog;
  private HomeAlbumPresenter homeAlbumPresenter;
  /**
   * Kind chosen in the "新建" chooser; read when the name dialog commits to decide which kind of
   * album createNewAlbum makes.
   */
  private AlbumType albumType;

  private AlbumManagelPresenter albumManagelPresenter;

  @Override public int getContentViewRes() {
    return R.layout.activity_album_manager_list;
  }

  @Override public void initView() {
    initTitle("相册管理");
    adapter = new MyAlbumListAdapter(dataList);
    // Font tags colour the empty-state prompt in two greys around a blue call to action.
    tvAddAlbum.setText(Html.fromHtml(
        "<font color='#999999'>“亲爱的，你还没有相册，快</font><font color='#3fbae4'>创建一个</font><font color='#999999'>吧！”</font>"));
    footerView = View.inflate(this, R.layout.deal_check_more_view, null);
    textDate = (TextView) footerView.findViewById(R.id.text_date);
    itemMore = (RelativeLayout) footerView.findViewById(R.id.item_more);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);
    // 下拉刷新动画
    gifDrawable = (GifDrawable) pullLoading.getDrawable();
    // Allows load-more to trigger even when the first six items do not fill the screen.
    refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
    refreshLayout.setEnableLoadMore(true);// 是否启用上拉加载功能
    refreshLayout.setEnableRefresh(true);// 是否启用下拉刷新
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadMoreListener(this);
    initDialog();
    setListener();
  }

  private void setListener() {
    // Of these callbacks only onHeaderMoving has a body; refresh and load-more themselves are
    // handled by this activity's own listener methods.
    refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {

      @Override
      public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight,
          int extendHeight) {
        // 根据下拉距离启停并复位刷新动画
        if (offset <= 5 && gifDrawable.isRunning()) {
          gifDrawable.stop();
        } else if (offset > 70 && !gifDrawable.isRunning()) {
          gifDrawable.start();
        }
        if (offset == 0 && gifDrawable.getCurrentPosition() != 0) {
          gifDrawable.seekTo(0);
        }
      }

      @Override
      public void onHeaderReleased(RefreshHeader header, int headerHeight, int waitMillis) {

      }

      @Override
      public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

      }

      @Override
      public void onHeaderFinish(RefreshHeader header, boolean success) {

      }

      @Override
      public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight,
          int extendHeight) {

      }

      @Override
      public void onFooterReleased(RefreshFooter footer, int footerHeight, int waitMillis) {

      }

      @Override
      public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

      }

      @Override
      public void onFooterFinish(RefreshFooter footer, boolean success) {

      }

      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {

      }

      @Override
      public void onRefresh(RefreshLayout refreshLayout) {

      }

      @Override
      public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

      }
    });

    adapter.setOnItemClickListener(new MyAlbumListAdapter.OnItemClickListener() {
      @Override public void clickDelete(String id) {
        DefaultDialog dialog = new DefaultDialog(AlbumManagerActivity.this);
        dialog.setTitle("提示！");
        dialog.setMessage("确定删除相册吗？");
        // Confirming only starts the request; the list reloads when delAlbum reports success.
        dialog.setDialogSureBtn("确定", view -> albumManagelPresenter.delAlbumMessage(id));
        dialog.setDialogCancelBtn("考虑一下", view -> {
          dialog.dismiss();
        });
        dialog.show();
      }

      @Override public void clickShare(String id) {
        albumManagelPresenter.shareAlbum(id);
      }
    });
    tvAddAlbum.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // If the chooser was never built it is created here but not shown, so this tap opens
        // nothing.
        if (newCreateDialog != null) {
          newCreateDialog.show();
        } else {
          initDialog();
        }
      }
    });
  }

  /**
   * Builds the two-step creation flow: the "新建" chooser sets albumType and opens
   * CreateAlbumDialog, whose commit closes the chooser and passes the typed name with that type to
   * HomeAlbumPresenter.createNewAlbum. Calling it again replaces both dialogs.
   */
  private void initDialog() {
    createAlbumDialog = new CreateAlbumDialog(this);
    createAlbumDialog.setOnViewClickListener(new CreateAlbumDialog.OnViewClickListener() {
      @Override public void commitClick(String content) {
        if (newCreateDialog != null) {
          newCreateDialog.dismiss();
        }
        homeAlbumPresenter.createNewAlbum(albumType, content);
      }
    });
    newCreateDialog = new StringItemDialog(AlbumManagerActivity.this);
    newCreateDialog.setTitle("新建");
    newCreateDialog.setItems(new String[] { "个人相册", "共享相册" });
    newCreateDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
      @Override public void ItemClick(View item, int position) {

        // Position 0 (个人相册) maps to PERSON; any other position is treated as SHARE.
        if (position == 0) {
          albumType = AlbumType.PERSON;
        } else {
          albumType = AlbumType.SHARE;
        }
        Log.i("AlbumManager", "position=" + position);
        if (createAlbumDialog != null) {
          createAlbumDialog.show();
        }
      }
    });
  }

  /**
   * The first page is requested at once; homeAlbumPresenter is only needed later, when an album is
   * created.
   */
  @Override public void initData() {
    albumManagelPresenter = new AlbumManagelPresenter();
    albumManagelPresenter.attachView(this);
    albumManagelPresenter.getAlbumData(pageNo, pageSize);
    homeAlbumPresenter = new HomeAlbumPresenter();
    homeAlbumPresenter.attachView(this);
  }

  /**
   * Detaching keeps presenter results from reaching this destroyed view, and dismissing the
   * dialogs keeps their windows from outliving the activity.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (albumManagelPresenter != null) {
      albumManagelPresenter.detachView();
    }
    if (homeAlbumPresenter != null) {
      homeAlbumPresenter.detachView();
    }
    if (newCreateDialog != null) {
      newCreateDialog.dismiss();
    }
    if (createAlbumDialog != null) {
      createAlbumDialog.dismiss();
    }
  }

  /**
   * Required by IHomeAlbumView but left empty, because this screen's list comes from
   * AlbumManagelPresenter.
   */
  @Override public void updateMyShareAlbum(List<ShareAlbumsList.DataBean.ItemsBean> items) {

  }

  @Override public void updatePersonalAlbum(List<JSONObject> data) {

  }

  /**
   * Success reloads everything from page 1 rather than removing the row locally.
   */
  @Override public void delAlbum(boolean success) {
    if (success) {
      onRefresh(refreshLayout);
    } else {
      ToastUtils.show(this, "删除失败");
    }
  }

  @Override public void shareAlbum(boolean success) {
    if (success) {
      onRefresh(refreshLayout);
    } else {
      ToastUtils.show(this, "操作失败");
    }
  }

  /**
   * Re-enables the pulls blocked by onRefresh or onLoadMore. Example: pages 1 and 2 loaded,
   * load-more moves to 3 and fails, pageNo goes back to 2, and the next pull asks for 3 again.
   */
  @Override public void getAlbumListFail(String msg) {
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setEnableRefresh(true);
    if (isMoreData) {
      pageNo--;
      refreshLayout.finishLoadMore();
    } else {
      refreshLayout.finishRefresh();
    }
  }

  /**
   * Gson parses the page into AlbumManageBean. When there is no next page, load-more is switched
   * off again right after the re-enable above. A load-more appends the page; a refresh replaces
   * the list and shows the empty view when the page has no items.
   */
  @Override public void getAlbumListSuccess(JSONObject jsonObject) {
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setEnableRefresh(true);
    Gson gson = new Gson();
    AlbumManageBean manageBean = gson.fromJson(jsonObject.toString(), AlbumManageBean.class);
    if (manageBean != null) {
      if (!manageBean.getData().isHasNextPage()) {
        refreshLayout.setEnableLoadMore(false);
        textDate.setText("全部加载");
      } else {
        textDate.setText("加载更多");
      }
      dataList = manageBean.getData().getItems();
      if (isMoreData) {
        refreshLayout.finishLoadMore();
        adapter.addData(dataList);
      } else {
        refreshLayout.finishRefresh();
        if (dataList == null || dataList.size() == 0) {
          setNoViewVisibility(View.VISIBLE);
        } else {
          setNoViewVisibility(View.GONE);

        }
        adapter.setNewData(dataList);
      }
    }
    // Ends the pull animation even when parsing gave null.
    if (isMoreData) {
      refreshLayout.finishLoadMore();
    } else {
      refreshLayout.finishRefresh();
    }
  }

  @Override public void showToast(String msg) {

  }

  /**
   * Null check keeps presenter calls from failing once the view field is no longer set.
   */
  @Override public void setLoadingVisibility(int visibility) {
    if (loadingView != null) {
      loadingView.setVisibility(visibility);
    }
  }

  @Override public void setNoViewVisibility(int visibility) {
    if (noView != null) {
      noView.setVisibility(visibility);
    }
  }

  /**
   * The page is advanced before the request, and both pulls are blocked so only one page request
   * is in flight at a time.
   */
  @Override public void onLoadMore(RefreshLayout refreshLayout) {
    isMoreData = true;
    pageNo++;
    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setEnableRefresh(false);
    // The loading overlay is shown only for load-more; a refresh relies on the pull header
    // animation.
    setLoadingVisibility(View.VISIBLE);
    albumManagelPresenter.getAlbumData(pageNo, pageSize);
  }

  @Override public void onRefresh(RefreshLayout refreshLayout) {
    isMoreData = false;
    pageNo = 1;
    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setEnableRefresh(false);
    albumManagelPresenter.getAlbumData(pageNo, pageSize);
  }

  /**
   * Reloads the list, then records an analytics event whose id depends on the type of album
   * created.
   */
  @Override public void createSuccess(AlbumType type, JSONObject jsonObject) {
    onRefresh(refreshLayout);
    if (type == AlbumType.PERSON) {
      UmengManager.onEvent(activity, "jk_00002", "创建相册-个人");
    } else if (type == AlbumType.SHARE) {
      UmengManager.onEvent(activity, "jk_00001", "创建相册-共享");
    }
  }
}
