/*
 * Runs the settings screen: agreement, privacy and about pages open in a web view, logout asks for
 * confirmation first, and the cache can be sized and cleared. initView shows the current size of
 * the external cache directory. Clearing empties Glide's memory cache on the calling thread, then
 * its disk cache and the external cache directory on a worker thread, and updates the label back
 * on the UI thread.
 */
package com.norteren.yun.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.FileUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.widgets.dialog.DefaultDialog;

import java.io.File;

//设置中心
public class SettingActivity extends BaseActivity {

    TextView tvCacheSize;

    void setOnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_user_agree: //服务协议
                ActivityUtils.goWebViewActivity(this, "https://www.cloudalbum.example/userAgree", "用户协议");
                break;
            case R.id.ll_private:  //隐私
                ActivityUtils.goWebViewActivity(this, "https://www.cloudalbum.example/privacy", "隐私协议");
                break;
            case R.id.ll_about: //关于我们
                String info = "https://www.cloudalbum.example/about";
                // The app's version name is passed to the about page as a query parameter.
                info += "?version=" + MyApplication.getInstance().getVersionName();
                ActivityUtils.goWebViewActivity(activity, info, "关于我们");
                break;
            case R.id.ll_clear_cache: //清理缓存
                UmengManager.onEvent(activity, "jk_00044", "设置-清理缓存");
                clearCacheData();
                break;

            case R.id.tv_logout:
                DefaultDialog logoutDialog = new DefaultDialog(this);
                logoutDialog.setTitle("提示！");
                logoutDialog.setMessage("确定退出吗？");
                // Confirm only calls the application's logout; the dialog isn't dismissed here.
                logoutDialog.setDialogSureBtn("确定", v -> {
                    MyApplication.getInstance().logout();
                });
                logoutDialog.setDialogCancelBtn("考虑一下", v -> {
                    logoutDialog.dismiss();
                });
                logoutDialog.show();
                break;

        }
    }

    private void clearCacheData() {
        ProgressDialog pd = ProgressDialog.show(this, "", "正在清空缓存，请稍等...", false);
        // Glide's memory cache is cleared on the main thread; disk clearing runs on the worker
        // thread below.
        Glide.get(this).clearMemory();
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(SettingActivity.this).clearDiskCache();
                FileUtil.deleteAllFiles(getExternalCacheDir());
                try {
                    // A one-second pause keeps the progress dialog up even when there is little to
                    // delete.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The label, dialog and toast are views, so they are updated back on the UI
                // thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCacheSize.setText("0 k");
                        pd.dismiss();
                        ToastUtils.show(activity, "清理完成");
                    }
                });
            }
        });
    }


    @Override
    public void initView() {
        initTitle("设置");
        tvCacheSize.setText(getCacheSize());
    }

    @Override
    public void initData() {

    }

    public String getCacheSize() {
        // Bytes are turned into whole kilobytes and, above 1000 K, into whole megabytes. For
        // example, 5,242,880 bytes give 5120 K, which becomes "5 M", while 900 K stays "900 K".
        long size = getFolderSize(getExternalCacheDir()) / 1024;
        String unit = " K";
        if (size > 1000) {
            size = size / 1024;
            unit = " M";
        }

        return size + unit;
    }

    // 递归统计目录下所有文件的大小
    private long getFolderSize(File file) {
        // getExternalCacheDir can return null, for instance when shared storage is unavailable, so
        // that counts as zero.
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null on an I/O error or for a non-directory, so such entries add
        // nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getFolderSize(child);
            }
        }
        return total;
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_setting;
    }
}
