/*
 * Backup settings screen: two switches save the auto-upload and auto-delete flags through
 * ConfigService, and an UploadProgressView shows upload progress received as MessageEvents. The
 * widget fields are filled by the view binding before initView runs. initView restores the saved
 * flags and then attaches listeners that write every change back. initData creates the presenter
 * and attaches this view to it.
 */
package com.norteren.yun.activity;

import android.view.View;
import android.widget.Switch;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.yun.R;
import com.norteren.yun.mvp.backup.AutoBackupPresenter;
import com.norteren.yun.mvp.backup.AutoBackupView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.upload.AutoUploadService;
import com.norteren.yun.widgets.UploadProgressView;

import java.util.List;

import org.json.JSONObject;

public class AutoBackupActivity extends BaseActivity implements AutoBackupView {
    String TAG = "AutoBackupActivity";
    Switch switchAutoUpload;
    Switch switchAutoDelete;
    UploadProgressView uploadProgressView;

    private AutoBackupPresenter autoBackupPresenter;

    @Override
    public void initView() {
        initTitle("备份设置");
        
        // The saved state is restored before the listeners are attached, so setChecked neither
        // writes the flags back nor stops uploads.
        switchAutoUpload.setChecked(ConfigService.getBooleanValue("key_auto_upload_Local"));
        switchAutoDelete.setChecked(ConfigService.getBooleanValue("key_auto_delete_Local"));

        switchAutoUpload.setOnCheckedChangeListener((compoundButton, b) -> {
            ConfigService.saveValue("key_auto_upload_Local", b);
            // Only turning upload off has an effect beyond saving the flag: it stops
            // AutoUploadService and hides the progress bar. Turning it on starts nothing here.
            if(!b){
                AutoUploadService.stopUpload();
                uploadProgressView.setVisibility(View.GONE);
            }
        });

        switchAutoDelete.setOnCheckedChangeListener((compoundButton, b) -> {
            ConfigService.saveValue("key_auto_delete_Local", b);
            // The Umeng autoUpload event is reported on every toggle of the delete switch, whether
            // it goes on or off.
            UmengManager.onEvent.autoUpload(activity);
        });
    }

    @Override
    public void initData() {
        // Runs after initView, so the switches are already set up when the presenter attaches.
        autoBackupPresenter = new AutoBackupPresenter();
        autoBackupPresenter.attachView(this);
    }
    @Override
    public void bindData(List<JSONObject> datas) {

    }

    
    @Override
    public void onMessageEvent(MessageEvent event) {
        // Dispatched on the main thread through BaseActivity's subscription, so the views can be
        // updated directly.
        super.onMessageEvent(event);
        // Type 10010 shows progress from arg1 and arg2, each truncated to int; for example, 3.0
        // and 10.0 give "正在备份3/10张照片和视频". Type 10011 hides the bar.
        if(event.type == 10010){
            uploadProgressView.setVisibility(View.VISIBLE);
            String text = "正在备份" + (int)event.arg1 + "/" + (int)event.arg2
                     + "张照片和视频";
            uploadProgressView.setProgressText(text);
        }else if(event.type == 10011){
            uploadProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_autobackup;
    }

}
