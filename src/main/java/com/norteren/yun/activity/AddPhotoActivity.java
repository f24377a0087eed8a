/*
 * Hosts an AddPhotoFragment that lists photos, and adds a select-all toggle and a selected-count
 * label around it. The fragment's adapter is the shared state. The toggle pushes select-all into
 * the adapter, and when the adapter reports a change, onSelectCountChange reads its selected list
 * back to refresh the label. Views and the click handler are wired by
 * AddPhotoActivity_ViewBinding.
 */
package com.norteren.yun.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.yun.R;
import com.norteren.yun.adapter.AlbumAdapter;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.fragment.album.AddPhotoFragment;

public class AddPhotoActivity extends BaseActivity implements AlbumAdapter.OnItemClickListener, AlbumAdapter.OnSelectedChangeListener {


    TextView tvSelectCount;

    // 填充到状态栏
    View toolBar;
    RelativeLayout rlSelect;
    TextView tvSelectAll;


    AddPhotoFragment addPhotoFragment;


    @Override
    public int getContentViewRes() {
        return R.layout.activity_add_photo;
    }

    @Override
    public void initView() {
        initTitle("全部照片");
        fillInScreen(true);
        setStatusBarHeight(toolBar);
        // A fragment that the manager has already restored into fl_content_all is reused, so a
        // recreated activity does not add a second copy. commitAllowingStateLoss also avoids the
        // throw that commit gives once state has been saved.
        addPhotoFragment = (AddPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content_all);
        if (addPhotoFragment==null){
            addPhotoFragment=new AddPhotoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content_all, addPhotoFragment).commitAllowingStateLoss();
        }
        rlSelect.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {

    }

    void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_select_all:
                // The view's selected flag holds the toggle state. If it is unselected, this tap
                // selects all and the label becomes 取消全选; if it is selected, the tap clears the
                // selection and the label goes back to 全选.
                boolean selected = tvSelectAll.isSelected();
                tvSelectAll.setSelected(!selected);
                addPhotoFragment.getViewAdapters().setSelectAll(!selected);
                tvSelectAll.setText(!selected ? "取消全选" : "全选");
                break;
        }
    }

    @Override
    public void onItemClick(View view, MediaBean mediaBean) {

    }

    @Override
    public void onSelectCountChange() {
        setSelectCountNumber(addPhotoFragment.getViewAdapters().getSelectMedia().size());
    }


    private void setSelectCountNumber(int number) {
        tvSelectCount.setText("已选 " + number + " 项");
    }

}
