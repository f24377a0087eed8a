/*
 * Hosts a RecordPublishFragment in the fragment_content container and forwards Enter key releases
 * to it.
 */
package com.norteren.yun.activity.recorder;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;
import com.norteren.yun.fragment.RecordPublishFragment;

public class RecordPublishActivity extends BaseActivity {

    RecordPublishFragment publishFragment;

    @Override
    public void initView() {
        fillInScreen(true);
        // After the activity is recreated, the fragment manager has already restored the fragment,
        // so it is looked up first and added only when it is absent, which avoids a second copy.
        publishFragment = (RecordPublishFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (publishFragment == null) {
            publishFragment = new RecordPublishFragment();
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, publishFragment).commitAllowingStateLoss();
        }
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_publish;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Enter is consumed here once the fragment has handled it, and other keys take the default
        // path.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            publishFragment.onEnterKeyUp();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
