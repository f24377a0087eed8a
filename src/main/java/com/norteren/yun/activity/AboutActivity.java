/*
 * Shows the about screen: it supplies the layout, sets the title and writes the app's version name
 * into tvAppVersion, which must already be bound when initView runs.
 */
package com.norteren.yun.activity;

import android.widget.TextView;

import com.norteren.lib.utils.AppInfo;
import com.norteren.yun.R;

// 关于
public class AboutActivity extends BaseActivity {

    TextView tvAppVersion;

    @Override
    public int getContentViewRes() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        initTitle("关于我们");

        String versionName = AppInfo.getVersionName(this);
        tvAppVersion.setText(versionName);
    }

    @Override
    public void initData() {

    }

}
