/*
 * Runs the camera screen. Once camera, audio and storage permissions are granted, it attaches a
 * recorder to RecorderView, then collects each finished video or photo as a MediaBean in a session
 * list capped at ten. Captures can also be saved to the gallery, and the list goes to the publish
 * screen on request or when the cap is reached. Lifecycle calls start and stop the preview, and a
 * delayed background task copies the face model files if they are absent. Bus events remove
 * deleted media or change recorder settings, and on destroy the session files are deleted unless
 * publishing returned 200.
 */
package com.norteren.yun.activity.recorder;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.aliyun.common.utils.MySystemParams;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.norteren.lib.config.ConfigService;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;
import com.norteren.yun.activity.recorder.view.RecorderView;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.NotchScreenUtil;
import com.norteren.yun.utils.PermissionUtils;
import com.norteren.yun.utils.UriUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class RecorderActivity extends BaseActivity {

    /**
     * Used both to request permissions and to match the result in onRequestPermissionsResult.
     */
    public final static int PERMISSION_REQUEST_CODE = 1000; //权限申请码

    @BindView(R.id.recorder_view)
    RecorderView recorderView;
    private final int REQUEST_CODE_INTENT_PUBLISH = 100;
    /**
     * Captures of this session in the order they were taken. The list feeds the album icon, the
     * publish screen and the cleanup in deleteTempFile.
     */
    private ArrayList<MediaBean> tempPhotoList = new ArrayList<>();
    /**
     * All four must be granted before initRecord runs, because checkPermissionsGroup tests the
     * whole array.
     */
    String permission[] = {

            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set to false only when the publish request returns result code 200, which leaves the
     * captured files on disk after this screen closes.
     */
    private boolean deleteFile = true;

    /**
     * Built once and reused, so repeated denials show at most one dialog at a time.
     */
    AlertDialog openAppDetDialog = null;
    private String albumId;
    private AsyncTask<Void, Void, Void> copyAssetsTask;
    /**
     * Lets onResume skip initRecord once a recorder has been attached.
     */
    private boolean recorderInited = false;

    @Override
    public void initView() {
        // Null when the intent carries no such extra. The value is passed unchanged to the publish
        // screen.
        albumId = getIntent().getStringExtra("albumId");
        recorderView = findViewById(R.id.recorder_view);
        // The recorder is created only once every permission is granted, here, in
        // onRequestPermissionsResult or, after a visit to the app's settings, in onResume. The
        // callback is attached either way.
        if (!PermissionUtils.checkPermissionsGroup(this, permission)) {
            PermissionUtils.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
        } else {
            initRecord();
        }
        setRecordViewCallBack();
    }

    /**
     * Routes RecorderView's events: captures go into tempPhotoList, navigation requests open the
     * publish or settings screen, and a close request finishes this activity.
     */
    private void setRecordViewCallBack() {
        recorderView.setOnRecorderCallBack(new RecorderView.OnRecorderCallBack() {

            @Override
            public void closeActivity() {
                RecorderActivity.this.finish();
            }

            @Override
            public void recordFinish(final String videoPath) {

                // Cap of ten items. With nine stored, a new video is added as the tenth. With ten
                // stored, the next recording is not added, and the publish screen opens with the
                // ten already taken.
                if (tempPhotoList.size() < 10) {
                    File recordFile = new File(videoPath);
                    final String name = recordFile.getName();
                    long length = recordFile.length();
                    MediaBean bean = new MediaBean();
                    bean.mediaPath = videoPath;
                    bean.fileExt = ".mp4";
                    bean.onLocal = true;
                    bean.fileTime = System.currentTimeMillis();
                    bean.mediaType = MediaType.Video.type;
                    tempPhotoList.add(bean);
                    recorderView.refreshAlbumIcon(tempPhotoList);

                    // The gallery save follows the auto-save switch from RecordSettingActivity. On
                    // API 29 and above, UriUtils writes to MediaStore on a worker thread. Below
                    // that, the file is scanned in place with its MIME type so the gallery lists
                    // it.
                    if (ConfigService.getBooleanValue("config_record_save_photo")) {
                        // 保存到相册
                        if (Build.VERSION.SDK_INT >= 29) {
                            ThreadUtils.runOnSubThread(new Runnable() {
                                @Override
                                public void run() {
                                    UriUtils.saveVideoToMediaStore(RecorderActivity.this, videoPath, name);
                                }
                            });
                        } else {
                            MediaScannerConnection.scanFile(
                                    getApplicationContext(),
                                    new String[]{videoPath},
                                    new String[]{"video/mp4"},
                                    null);
                        }
                    }
                } else {
                    ActivityUtils.goPublishActivity(RecorderActivity.this, albumId, tempPhotoList, REQUEST_CODE_INTENT_PUBLISH);
                }
            }

            @Override
            public void recordTakePhoto(final String imagePath) {
                File recordFile = new File(imagePath);
                final String name = recordFile.getName();
                long length = recordFile.length();
                // Same ten-item cap and gallery logic as recordFinish, but with the JPEG MIME type
                // and the image MediaStore call.
                if (tempPhotoList.size() < 10) {
                    MediaBean bean = new MediaBean();
                    bean.mediaPath = imagePath;
                    bean.fileExt = ".jpg";
                    bean.onLocal = true;
                    bean.fileTime = System.currentTimeMillis();
                    bean.mediaType = MediaType.Image.type;
                    tempPhotoList.add(bean);
                    recorderView.refreshAlbumIcon(tempPhotoList);

                    if (ConfigService.getBooleanValue("config_record_save_photo")) {
                        // 保存到相册
                        if (Build.VERSION.SDK_INT >= 29) {
                            ThreadUtils.runOnSubThread(new Runnable() {
                                @Override
                                public void run() {
                                    UriUtils.saveImgToMediaStore(RecorderActivity.this, imagePath, name);
                                }
                            });
                        } else {
                            MediaScannerConnection.scanFile(RecorderActivity.this,
                                    new String[]{imagePath},
                                    new String[]{"image/jpeg"}, null);
                        }
                    }
                } else {

                    ActivityUtils.goPublishActivity(RecorderActivity.this, albumId, tempPhotoList, REQUEST_CODE_INTENT_PUBLISH);
                }

            }

            @Override
            public void goPublishActivity() {
                // With no captures yet, the request is ignored.
                if (tempPhotoList == null || tempPhotoList.size() == 0) {
                    return;
                }
                ActivityUtils.goPublishActivity(RecorderActivity.this, albumId, tempPhotoList, REQUEST_CODE_INTENT_PUBLISH);
            }

            @Override
            public void goRecordSettingActivity() {
                // Shares the publish request code, so onActivityResult treats a result code 200
                // from either screen the same way.
                ActivityUtils.goRecordSettingActivity(RecorderActivity.this, REQUEST_CODE_INTENT_PUBLISH);
            }
        });
    }

    @Override
    public void initData() {
        // If the face model folder exists, the copy is skipped; otherwise the assets are copied on
        // first use.
        String modePath = RecordCommon.getFaceModelDir(this);
        File modelFolder = new File(modePath);
        if (!modelFolder.exists()) {
            copyAssets();
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_recorder;
    }

    private void setStutasBarTranslate() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MySystemParams.getInstance().init(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (!NotchScreenUtil.checkNotchScreen(this))
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Attaches one recorder from the Aliyun SDK factory to the view and sets the flag that
     * onResume checks.
     */
    private void initRecord() {
        AliyunIRecorder aliyunIRecorder = AliyunRecorderCreator.getRecorderInstance(this);
        recorderView.setRecorder(aliyunIRecorder);
        recorderInited = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Covers a return from the app settings page after the user granted the permissions there.
        if (!recorderInited && PermissionUtils.checkPermissionsGroup(this, permission)) {
            initRecord();
        }
        // The preview restarts on every resume and is stopped in onPause, so it runs only between
        // the two.
        recorderView.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        recorderView.stopPreview();
    }

    @Override
    protected void onDestroy() {
        // Queues the file deletion before the view is destroyed; the deletion itself runs later on
        // a worker thread.
        deleteTempFile();
        recorderView.destroy();
        super.onDestroy();
    }

    /**
     * Does nothing when deleteFile has been cleared or the list is empty. Otherwise it walks the
     * session list on a worker thread.
     */
    private void deleteTempFile() {
        if (deleteFile) {
            if (tempPhotoList != null && tempPhotoList.size() > 0) {
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < tempPhotoList.size(); i++) {
                            MediaBean bean = tempPhotoList.get(i);
                            File file = new File(bean.mediaPath);
                            // On API 29 and above, each file is deleted whatever the setting.
                            // Below that, a file is kept when auto-save is on, because the gallery
                            // entry made by scanFile points at this same file.
                            if (Build.VERSION.SDK_INT >= 29) {
                                file.delete();
                            } else {//保存到相册
                                if (!ConfigService.getBooleanValue("config_record_save_photo")) {
                                    file.delete();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On result code 200 from the publish request code, cleanup is turned off so that
        // onDestroy leaves the files, and the screen closes.
        if (requestCode == REQUEST_CODE_INTENT_PUBLISH && resultCode == 200) {
            deleteFile = false;
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean boolpermission = grantResults.length > 0;
            // Every result must equal 0, the granted value. An empty result array counts as not
            // granted.
            for (int permission : grantResults) {
                boolpermission = boolpermission && (permission == 0);
            }
            // When every permission is granted, the recorder is created now. Any denial shows the
            // settings dialog.
            if (boolpermission) {
                initRecord();
            } else {
                showPermissionDialog();
            }
            return;
        }

    }


    /**
     * A dialog the user cannot cancel: the positive button opens this app's system details page,
     * where permissions can be granted, and the negative button finishes the activity.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //提示文案
        StringBuilder remindString = new StringBuilder();
        remindString.append(getString(R.string.app_name));
        remindString.append(getResources().getString(R.string.alivc_recorder_record_dialog_permission_remind));
        builder.setMessage(remindString);
        builder.setPositiveButton(getResources().getString(R.string.alivc_record_request_permission_positive_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent settingintent = new Intent();
                        settingintent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        settingintent.addCategory("android.intent.category.DEFAULT");
                        // The package URI selects this app's own page in the system settings.
                        settingintent.setData(Uri.parse("package:" + getPackageName()));

                        // The settings page opens in a new task and leaves no history or recents
                        // entry behind.
                        settingintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        settingintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        settingintent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(settingintent);
                    }
                });
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.alivc_recorder_record_dialog_not_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        if (openAppDetDialog != null && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        // The event data is a file path. The file is deleted, the first bean with exactly that
        // path is removed from the list, and the album icon is redrawn.
        if (event.type == MessageEvent.TYPE.PUBLISH_DELETE_MEDIA) {
            //delete the removed media file
            String path = (String) event.data;
            new File(path).delete();
            Iterator<MediaBean> iterator = tempPhotoList.iterator();
            while (iterator.hasNext()) {
                MediaBean bean = iterator.next();
                if (bean.mediaPath.equals(path)) {
                    iterator.remove();
                    break;
                }
            }
            recorderView.refreshAlbumIcon(tempPhotoList);

        } else if (event.type == 10008) {
            //set video quality
            recorderView.setVideoQuality();
        } else if (event.type == 10009) {
            //set flip H
            recorderView.setVideoFlipH();
        }

    }

    /**
     * Posts the start 700 ms later on the current thread's looper, then runs the copy on
     * AsyncTask's shared thread pool instead of its serial executor.
     */
    private void copyAssets() {
        //开启子线程来执行耗时的拷贝,拷贝完成后更新人脸模型地址
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                copyAssetsTask = new CopyAssetsTask(RecorderActivity.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, 700);
    }

    /**
     * Static, and reaches the activity only through a weak reference. Each step checks again that
     * the activity still exists before it uses it.
     */
    public static class CopyAssetsTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<RecorderActivity> weakReference;
        ProgressDialog progressBar;

        CopyAssetsTask(RecorderActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RecorderActivity recorderActivity = weakReference.get();
            // Shows a spinner that the user cannot dismiss while the copy runs, unless the
            // activity is already finishing.
            if (recorderActivity != null && !recorderActivity.isFinishing()) {
                progressBar = new ProgressDialog(recorderActivity);
                progressBar.setCanceledOnTouchOutside(false);
                progressBar.setCancelable(false);
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            RecorderActivity recorderActivity = weakReference.get();
            if (recorderActivity != null) {
                // The copy runs as long as the activity has not been collected, even if it is
                // finishing.
                RecordCommon.copyAll(recorderActivity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            RecorderActivity recorderActivity = weakReference.get();
            // If the activity is still alive and not finishing, the spinner is dismissed and the
            // view is told to set its face-track model path.
            if (recorderActivity != null && !recorderActivity.isFinishing()) {
                progressBar.dismiss();
                //拷贝完成后更新人脸模型地址
                recorderActivity.recorderView.setFaceTrackModePath();
            }
        }
    }
}
