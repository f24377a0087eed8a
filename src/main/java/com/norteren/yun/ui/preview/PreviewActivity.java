/*
 * Full-screen host activity that places MediaPreviewFragment in the fl_content_preview container
 * of its layout. All of the preview work is done by the fragment.
 */
package com.norteren.yun.ui.preview;

import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;

public class PreviewActivity extends BaseActivity {

    MediaPreviewFragment playFragment;
    @Override
    public void initView() {
        fillInScreen(true);
        playFragment= (MediaPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content_preview);
        // An existing fragment in the container is reused, so the fragment is not added twice, and
        // the commit is allowed even after the state has been saved.
        if (playFragment == null) {
            //创建一个新的fragment
            playFragment = new MediaPreviewFragment();
            //添加到activity的contentId布局中
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content_preview, playFragment)
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int getContentViewRes() {
        return R.layout.activity_preview;
    }
}
