/*
 * Runs the recycle-bin screen. The presenter loads deleted media as a flat list of date-header and
 * media rows, shown in a three-column grid. The user enters edit mode, picks items, and the
 * selection is passed to the presenter to delete or restore; the whole bin can also be cleared.
 * Every success callback leaves edit mode and reloads the list. Selection lives in the adapter's
 * selectedMedia set and in each MediaBean's isSelected flag. The adapter reports count changes
 * back through onSelectCountChange, which updates the count label.
 */
package com.norteren.yun.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.adapter.AlbumAdapter;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.entity.MediaItemBean;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.mvp.recycle.RecyclePresenter;
import com.norteren.yun.mvp.recycle.RecycleView;
import com.norteren.yun.utils.ScreenUtils;
import com.norteren.yun.widgets.dialog.DefaultDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecycleActivity extends BaseActivity implements RecycleView, AlbumAdapter.OnItemClickListener, AlbumAdapter.OnSelectedChangeListener {
    String TAG = "RecycleActivity";
    RecyclerView recyclerView;

    RecycleAdapter adapter;
    /**
     * Null until bindItemDataToAdapter runs, which is why every click guard checks for null; the
     * span lookup also reads it by adapter position.
     */
    private List<MediaItemBean> itemList;
    private RecyclePresenter recyclePresenter;
    private DefaultDialog clearDialog;
    RelativeLayout rlEditTop;
    RelativeLayout rlEditBottom;

    TextView tvSeleteAll;
    TextView tvSelectNum;

    /**
     * Dispatches all bound buttons by view id. Delete and revert hand over the adapter's own
     * selectedMedia set, not a copy.
     */
    void setOnClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_choose) {
            if (itemList == null || itemList.size() == 0) {
                ToastUtils.show(this, "没有任何文件可被选择");
                return;
            }
            tvSeleteAll.setText("全选");
            //进入编辑模式
            showEditMenu(true);

        } else if (i == R.id.tv_clear) {
            if (itemList == null || itemList.size() == 0) {
                ToastUtils.show(this, "没有任何文件");
                return;
            }
            if (clearDialog != null) {
                clearDialog.show();
            }

        } else if (i == R.id.tv_edit_cancel) {
            showEditMenu(false);
        } else if (i == R.id.tv_delete) {
            Set<MediaBean> selectedMedia = adapter.getSelectedMedia();
            if (selectedMedia == null || selectedMedia.size() == 0) {
                ToastUtils.show(this, "没有任何文件");
                return;
            }
            recyclePresenter.deleteRecycleData(selectedMedia);

        } else if (i == R.id.tv_revert) {
            Set<MediaBean> selectedMedia = adapter.getSelectedMedia();
            if (selectedMedia == null || selectedMedia.size() == 0) {
                ToastUtils.show(this, "没有任何文件");
                return;
            }
            recyclePresenter.revertResource(selectedMedia);

        } else if (i == R.id.tv_seleteAll) {
            if (itemList == null || itemList.size() == 0) {
                ToastUtils.show(this, "没有任何文件可被选择");
                return;
            }
            // The label flips by comparing its current text, while the adapter flag is inverted on
            // its own. notifyDataSetChanged is needed because selectAll only changes the beans,
            // not the visible checkboxes.
            tvSeleteAll.setText(tvSeleteAll.getText().toString().equals("全选") ? "取消全选" : "全选");
            adapter.selectAll(!adapter.isSelectAll());
            adapter.notifyDataSetChanged();

        }

    }

    // 显示或隐藏编辑栏，并切换列表的编辑状态
    private void showEditMenu(boolean visible) {
        // Turning editing off clears every selection. Refreshing the rows redraws checkbox
        // visibility, and the final call resets the label, e.g. to "已选 0 项" after cancel.
        rlEditTop.setVisibility(visible ? View.VISIBLE : View.GONE);
        rlEditBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            adapter.setEnable(false);
        } else {
            adapter.setEnable(true);
        }
        adapter.notifyDataSetChanged();
        onSelectCountChange();
    }

    @Override
    public void initView() {
        initTitle("回收站");

        adapter = new RecycleAdapter(itemList, this);

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press clears any select-all before showing the edit bars. Returning false
                // leaves the event unconsumed.
                if (RecycleActivity.this.adapter.isSelectAll()) {
                    RecycleActivity.this.adapter.selectAll(false);
                }
                tvSeleteAll.setText("全选");
                showEditMenu(true);
                return false;
            }
        });
        adapter.setOnSelectedChangeListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Header rows fill all three columns, and media rows take one cell each. For example, a
        // header followed by four media gives one full header row, then a row of three and a row
        // of one.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (itemList.get(position).itemType == MediaItemBean.TYPE_DATE_TIME) {
                    return 3;
                }
                return 1;
            }
        });
        clearDialog = new DefaultDialog(this);
        clearDialog.setTitle("清空回收站");
        clearDialog.setMessage("彻底删除后将无法恢复，是否确定清空？");
        clearDialog.setDialogCancelBtn("考虑一下", null);
        clearDialog.setDialogSureBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back through clearRecycleSuccess, which reloads the list.
                recyclePresenter.clearRecycleData();
            }
        });
    }


    @Override
    public void initData() {
        recyclePresenter = new RecyclePresenter();
        // The view is attached before the first load so the presenter has somewhere to deliver
        // results.
        recyclePresenter.attachView(this);
        recyclePresenter.getRecycleList();
    }

    private void refreshView() {
        // Leaves edit mode first, so the old selection set is emptied before the reloaded data
        // replaces the rows.
        showEditMenu(false);
        recyclePresenter.getRecycleList();
    }


    @Override
    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void bindItemDataToAdapter(ArrayList<MediaItemBean> itemList) {
        this.itemList = itemList;
        adapter.setNewData(itemList);
    }

    @Override
    public void deleteRecycleSuccess() {
        refreshView();
    }

    @Override
    public void clearRecycleSuccess() {
        refreshView();
    }

    @Override
    public void revertSuccess() {
        refreshView();
    }

    /**
     * Left empty, so tapping an item outside its checkbox does nothing.
     */
    @Override
    public void onItemClick(View v, MediaBean mediaBean) {
    }

    @Override
    public void onSelectCountChange() {
        setSelectCountNumber(adapter.getSelectedMedia().size());
    }

    private void setSelectCountNumber(int count) {
        tvSelectNum.setText("已选 " + count + " 项");
    }

    @Override
    public void bindData(List<MediaBean> mediaData) {
        // Only an empty result is handled here, to blank the grid; filled lists arrive through
        // bindItemDataToAdapter.
        if (mediaData.isEmpty()) bindItemDataToAdapter(new ArrayList<>());
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_recycle;
    }


    /**
     * Renders date headers and media thumbnails as two view types and keeps the edit-mode
     * selection state.
     */
    public class RecycleAdapter extends BaseMultiItemQuickAdapter<MediaItemBean, BaseViewHolder> {

        /**
         * -1 marks the cell width as not yet computed; it is worked out once, on the first media
         * bind.
         */
        int itemWidth = -1;
        int spanCount = 3;
        Set<MediaBean> selectedMedia = new HashSet<>();
        AlbumAdapter.OnItemClickListener clickListener;
        AlbumAdapter.OnSelectedChangeListener selectedChangeListener;
        boolean mEditable;
        boolean selectAll;

        public void setOnSelectedChangeListener(AlbumAdapter.OnSelectedChangeListener selectedChangeListener) {
            this.selectedChangeListener = selectedChangeListener;
        }

        public boolean isSelectAll() {
            return selectAll;
        }

        public Set<MediaBean> getSelectedMedia() {
            return selectedMedia;
        }


        /**
         * Always resets the select-all flag. Disabling also empties the set and unticks every
         * media row; enabling keeps whatever was left, which is nothing after a prior disable.
         */
        public void setEnable(boolean editable) {
            this.selectAll = false;
            this.mEditable = editable;
            if (!editable) {
                selectedMedia.clear();
                for (MediaItemBean imageBean : this.mData) {
                    if (imageBean.itemType != MediaItemBean.TYPE_DATE_MEDIA) {
                        continue;
                    }
                    MediaBean mediaBean = (MediaBean) imageBean.DATA;
                    mediaBean.isSelected = false;
                }
            }
        }

        /**
         * Rebuilds the set from scratch over media rows only; header rows hold AlbumBean data and
         * are skipped before the cast. Callers still have to call notifyDataSetChanged.
         */
        public void selectAll(boolean selectAll) {
            this.selectAll = selectAll;
            selectedMedia.clear();
            for (MediaItemBean imageBean : this.mData) {
                if (imageBean.itemType != MediaItemBean.TYPE_DATE_MEDIA) {
                    continue;
                }
                MediaBean mediaBean = (MediaBean) imageBean.DATA;
                mediaBean.isSelected = selectAll;
                if (selectAll) {
                    selectedMedia.add(mediaBean);
                }
            }
            if (selectedChangeListener != null) {
                selectedChangeListener.onSelectCountChange();
            }
        }


        public RecycleAdapter(List<MediaItemBean> data, AlbumAdapter.OnItemClickListener clickListener) {
            super(data);
            addItemType(MediaItemBean.TYPE_DATE_TIME, R.layout.item_recycle_date);
            addItemType(MediaItemBean.TYPE_DATE_MEDIA, R.layout.item_all_photo_image);
            this.clickListener = clickListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning itemType as the view type is what lets the layouts registered with
            // addItemType be matched to rows.
            return mData.get(position).itemType;
        }

        @Override
        protected void convert(BaseViewHolder helper, final MediaItemBean item) {

            if (item.itemType == MediaItemBean.TYPE_DATE_TIME) {
                // The header text is the bean's date value followed by "天后删除".
                helper.setText(R.id.tv_date, ((AlbumBean) item.DATA).date + "天后删除");
            } else {
                createMediaView(helper, (MediaBean) item.DATA);
            }

        }

        private void createMediaView(BaseViewHolder holder, final MediaBean item) {
            if (itemWidth == -1) {
                // Square cells of one third of the screen width, e.g. 1080 px / 3 = 360 px.
                itemWidth = ScreenUtils.getWidth(RecycleActivity.this) / spanCount;
            }
            RelativeLayout itemView = holder.getView(R.id.item_view);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
            // A null bean still gets a sized, empty cell, so the grid keeps its shape.
            if (item == null) {
                return;
            }
            final CheckBox checkBox = holder.getView(R.id.checkbox);
            if (!item.checkable) {
                checkBox.setVisibility(View.GONE);
            } else {
                // Holders are reused, so the checked state is restored from the bean on each bind.
                checkBox.setChecked(item.isSelected);
                checkBox.setVisibility(mEditable ? View.VISIBLE : View.GONE);
                // A click listener is used rather than a checked-change listener, so the
                // setChecked call during binding doesn't alter the selection.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = checkBox.isChecked();
                        item.isSelected = isChecked;
                        if (isChecked) {
                            selectedMedia.add(item);
                        } else if (selectedMedia.contains(item)) {
                            selectedMedia.remove(item);
                        }
                        if (selectedChangeListener != null) {
                            selectedChangeListener.onSelectCountChange();
                        }
                    }
                });
            }
            holder.setGone(R.id.iv_on_cloud, false);
            // The play badge depends on whether the item's mediaType equals the video type.
            if (item.mediaType == MediaType.Video.type) {
                holder.setGone(R.id.iv_play, true);
            } else {
                holder.setGone(R.id.iv_play, false);
            }
            ImageView imageView = holder.getView(R.id.iv_image);
            final String showPath = item.getShowPath();
            // thumbnail(0.1f) first shows a copy at a tenth of the size while the full image
            // loads.
            Glide.with(imageView).load(showPath).thumbnail(0.1f).into(imageView);

        }

    }
}
