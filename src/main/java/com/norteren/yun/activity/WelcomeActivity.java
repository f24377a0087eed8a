/*
 * Launch screen that makes sure the phone-state and storage permissions are granted, then routes
 * the user onward. initView either requests the permissions or schedules the routing after 2000
 * ms. The permission callback routes at once, or shows a dialog pointing to the app's system
 * settings when external storage read access is still missing. goMainActivity sends a logged-out
 * user to LoginActivity at once and a logged-in user to HomeActivity after the given delay.
 * isActivityStop, set in onStop, makes onResume route again with no delay when the user comes
 * back, for example from the settings page.
 */
package com.norteren.yun.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.ManifestUtil;
import com.norteren.yun.R;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.utils.PermissionUtils;

public class WelcomeActivity extends BaseActivity{
    /**
     * Request code sent with the permission request; onRequestPermissionsResult handles only
     * results carrying this code and passes all others to the superclass.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;    //系统权限请求码
    /**
     * Set in onStop and never cleared afterwards, so every resume after the first stop calls
     * goMainActivity(0).
     */
    private boolean isActivityStop;
    @BindView(R.id.iv_logo_channel)
    ImageView ivLogoChannel;
    /**
     * The whole array is both checked and requested, so a single missing permission re-asks for
     * all three.
     */
    public String[] PERMISSION = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    @Override
    public int getContentViewRes() {
        return R.layout.activity_welcome;
    }
    @Override
    public void initView()
    {
        // The channel logo is visible only when ManifestUtil.checkChannel returns true for the
        // "360" argument; otherwise it is removed from layout.
        boolean flag = ManifestUtil.checkChannel(this, "360");
        ivLogoChannel.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (!PermissionUtils.checkPermissionsGroup(this, PERMISSION)) {
            PermissionUtils.requestPermissions(this, PERMISSION, PERMISSION_REQUEST_CODE);
        } else {
            goMainActivity(2000);
        }
    }
    @Override
    public void initData() {
    }
    /**
     * The delay applies only to the logged-in path; a logged-out user is sent to LoginActivity
     * immediately and this screen is finished.
     */
    private void goMainActivity(int delay) {
        // 当前用户没有登录, 统一到登陆界面
        if(!UserDao.getInstance().userIsLogin())
        {
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else {
            // The Handler is created on the main thread, so the Runnable runs there after delay
            // milliseconds.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // a return from the background posts a second run: the first one to run goes on
                            if (isFinishing()) {
                                return;
                            }
                            Intent intent = new Intent(WelcomeActivity.this,HomeActivity.class);
                            startActivity(intent);
                            // Passing 0, 0 suppresses the transition animation between this screen
                            // and HomeActivity.
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    }, delay);

        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isActivityStop) {
            goMainActivity(0);
        } else {
            isActivityStop = false;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        isActivityStop = true;
    }
    //    请求系统权限后的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                //判断权限
                if (PermissionUtils.lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showWaringDialog();

                } else {
                    goMainActivity(0);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * 显示提示信息
     */
    private void showWaringDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("读写手机存储权限是使用“记刻云相册”的必要权限，请前往设置->应用->记刻云相册->权限管理中打开相关权限，若不开启APP将无法正常使用！")
                .setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //引导用户到设置中去进行设置
                        startAppSettings();
                    }
                })
                .show();
    }
    /**
     * 启动应用的设置页面，以便用户开启权限
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI makes the app details settings screen open for this app specifically.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
