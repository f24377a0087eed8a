/*
 * Drives the profile-edit screen by sending name, sex, birthday, header and backdrop changes
 * through UserInfoModel; on a "success" reply it writes the new value into the UserDao cached user
 * and updates the view. Picture changes run as a chain of activity results: setChooseType picks
 * header or backdrop, clickPhoto or clickCamera (after a permission check) launches a picker or
 * the camera, onActivityResult hands the image to the cropper, and the crop result triggers the
 * upload. The host must forward its onActivityResult and onRequestPermissionsResult calls here.
 * The chooseType, imageFileName and imageUri fields carry state between these separate callbacks.
 */
package com.norteren.yun.mvp.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.utils.FileStorage;
import com.norteren.yun.utils.PermissionUtils;
import com.norteren.yun.widgets.cropper.CropImage;
import com.norteren.yun.widgets.cropper.CropImageView;

import java.io.File;

import org.json.JSONObject;

public class UserInfoPresenter extends BasePresenter<UserInfoView, UserInfoModel> {

    /**
     * Request code for the camera-and-storage permission request; onRequestPermissionsResult
     * handles only this code itself and passes other codes back to the activity.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000; //设置权限
    /**
     * Fixed file names under the app file path, so each new crop of the same kind overwrites the
     * previous file, and that file is then uploaded.
     */
    public static final String HEADER_IMAGE_FILE_NAME = "header.jpg";
    public static final String BACKDROP_IMAGE_FILE_NAME = "backdrop.jpg";
    private static final int IMAGE_REQUEST_CODE = 0;// 相册选择
    private static final int CAMERA_REQUEST_CODE = 1;   //拍照

    public static final int REQUEST_CODE_BIND_PHONE = 0X00000005; //通过手机绑定账号
    public static final int REQUEST_CODE_CHANG_NAME = 0X00000006;//修改昵称
    public static final int REQUEST_CODE_CAMERA = 0X00000007;  //拍照
    private Activity activity;

    private String permissionCamera = Manifest.permission.CAMERA;
    private String permissionWrite = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private String permissionRead = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * All three permissions are requested together, and openCamera runs only once every one of
     * them is granted.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Used only to pick the denial message for the case where the camera is granted but storage is
     * not.
     */
    private String[] permissionsStorage = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private String modifyUsername;//修改后的昵称
    private int chooseType;// 1为头像  2为背景墙
    /**
     * Set by setChooseType and read by getImgFile, so the crop output path and the uploaded file
     * both follow the last chosen type.
     */
    private String imageFileName; // 图片名称
    /**
     * Kept between openCamera and the camera result, because the result handler crops the photo
     * from this URI rather than from the returned intent.
     */
    private Uri imageUri; // 相机照片


    /**
     * Must be called before clickPhoto or clickCamera; a value other than 1 or 2 changes
     * chooseType but leaves imageFileName as it was, and the crop result then uploads nothing.
     */
    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
        if (chooseType == 1)
            imageFileName = HEADER_IMAGE_FILE_NAME;
        else if (chooseType == 2)
            imageFileName = BACKDROP_IMAGE_FILE_NAME;

    }

    @Override
    public void attachView(UserInfoView view) {
        super.attachView(view);
        // Every intent, permission request and toast in this presenter uses this activity, so
        // attachView must run before any of them.
        activity = view.getActivity();
    }

    @Override
    public UserInfoModel getModel() {
        // Creates a new UserInfoModel on each call.
        return new UserInfoModel();
    }

    public void getUserInfo() {
    }

    /**
     * On success only the cached user name changes and the view is not called; a false "success"
     * or a network failure reaches the view through modifyFail with the server message or failure
     * text.
     */
    public void modifyUserName(String name) {
        model.modifyUserName(name, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (JsonUtil.getBoolean(json, "success")) {
                    UserDao.getInstance().getUserInfo().setName(name);
                } else {
                    baseView.modifyFail(JsonUtil.getString(json, "message"));
                }
            }

            @Override
            public void onFail(String msg) {
                baseView.modifyFail(msg);
            }
        });
    }

    /**
     * The passed TextView is set only after the server accepts the date, so a rejected change
     * leaves the old text on screen.
     */
    public void modifyBirthday(final TextView tvBirthday, final String data) {
        model.upDataBirthday(data, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (JsonUtil.getBoolean(json, "success")) {
                    tvBirthday.setText(data);
                    UserDao.getInstance().getUserInfo().setBirthDate(data);
                } else {
                    baseView.modifyFail(JsonUtil.getString(json, "message"));
                }
            }

            @Override
            public void onFail(String msg) {
                baseView.modifyFail(msg);
            }
        });
    }

    public void modifyUserSex(final int gender){
        model.upDataSex(gender, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (JsonUtil.getBoolean(json, "success")) {
                    UserDao.getInstance().getUserInfo().setGender(gender);
                    // The view receives the same gender value only after the cached user has been
                    // updated.
                    baseView.modifySexSuccess(gender);
                } else {
                    baseView.modifyFail(JsonUtil.getString(json, "message"));
                }
            }

            @Override
            public void onFail(String msg) {
                baseView.modifyFail(msg);
            }
        });
    }

    /**
     * 上传用户头像
     */
    public void modifyUserHead(File file) {
        model.uploadHeader(file, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (JsonUtil.getBoolean(json, "success")) {
                    // The new URL is read from data.iconUrl and stored as the cached small icon
                    // URL; the view is updated only while it is still attached.
                    JSONObject jsonObjData = JsonUtil.getJSONObject(json, "data");
                    String iconUrl = JsonUtil.getString(jsonObjData, "iconUrl");
                    UserDao.getInstance().getUserInfo().setIconUrlSmall(iconUrl);
                    if (baseView != null) {
                        baseView.setUserIcon(iconUrl);
                    }
                    ToastUtils.show(activity, "设置头像成功");
                } else {
                    baseView.modifyFail(JsonUtil.getString(json, "message"));
                }
            }

            @Override
            public void onFail(String msg) {
                baseView.modifyFail(msg);
            }
        });
    }

    /**
     * 上传背景墙
     */
    public void modifyUserBackdrop(File file) {
        model.uploadBackdrop(file, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (JsonUtil.getBoolean(json, "success")) {
                    JSONObject jsonObjData = JsonUtil.getJSONObject(json, "data");
                    // Same flow as the header upload, with the URL read from data.backdropUrl and
                    // stored as the default backdrop URL.
                    String backdropUrl = JsonUtil.getString(jsonObjData, "backdropUrl");
                    UserDao.getInstance().getUserInfo().setBackdropUrlDefault(backdropUrl);
                    if (baseView != null) {
                        baseView.setUserBackdrop(backdropUrl);
                    }
                    ToastUtils.show(activity, "设置背景墙成功");
                } else {
                    baseView.modifyFail(JsonUtil.getString(json, "message"));
                }
            }

            @Override
            public void onFail(String msg) {
                baseView.modifyFail(msg);
            }
        });

    }

    public void clickPhoto() {
        // Opens any openable image from a content provider; the chosen URI comes back in the
        // result intent's data under IMAGE_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    public void clickCamera() {
        // Without external storage, no permission is requested and the camera is not opened.
        if (MyApplication.isSdcardExisting()) {
            checkPermission();
        } else {
            ToastUtils.show(MyApplication.getContext(), "请插入sd卡");
        }
    }

    //检查相机权限
    private void checkPermission() {
        // If any of the three permissions is missing, all three are requested and the answer
        // arrives in onRequestPermissionsResult.
        if (!PermissionUtils.checkPermissionsGroup(activity, permissions)) {
            PermissionUtils.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        } else {//已经获得权限
            openCamera();
        }
    }

    private void openCamera() {
        FileStorage fileStorage = new FileStorage();
        File imageFile = fileStorage.createIconFile();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //该方法适配7.0及以上系统
            imageUri = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.file_provider), imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }

        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the receiving camera app read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.isAllPermissionsGranted(grantResults)) {
                //权限允许
                openCamera();
            } else {
                //权限拒绝
                String message;
                // Example: with the camera granted and storage denied, the first and second tests
                // are false and the third is true, so the storage message is shown; the last
                // message covers any other mix.
                if (PermissionUtils.lacksPermission(permissionCamera)
                        && PermissionUtils.lacksPermission(permissionWrite)
                        && PermissionUtils.lacksPermission(permissionRead)) {
                    message = "请开启“拍照录像”、“读取、修改SD卡内容（存储空间）”权限";
                } else if (PermissionUtils.lacksPermission(permissionCamera)) {
                    message = "请开启“拍照录像”权限";
                } else if (PermissionUtils.lacksPermissions(permissionsStorage)) {
                    message = "请开启“读取、修改SD卡内容（存储空间）”权限";
                } else {
                    message = "请开启必要的权限";
                }
                baseView.showMissingPermissionDialog(message);
            }
        } else {
            // Request codes other than PERMISSION_REQUEST_CODE are passed back to the activity
            // unchanged.
            activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:// 相册选择
                if (data != null) {
                    // A null intent, as when the picker is left without a choice, skips cropping.
                    resizeImage(data.getData());
                }
                break;
            case REQUEST_CODE_CAMERA:    // 调用相机拍照
                // Any result other than RESULT_CANCELED counts as a photo taken, and the image is
                // read from imageUri, not from data.
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (MyApplication.isSdcardExisting()) {
                        resizeImage(imageUri);
                    } else {
                        ToastUtils.show(activity, "未找到存储卡，无法存储照片！");
                    }
                }
                break;
            case 203:    // 取得裁剪后的图片
                // The crop result is read before the result code is checked, and its error is used
                // only when resultCode is 204.
                CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // The cropper wrote to getImgUri, which points at the same file that
                    // getImgFile returns, so the upload sends the new crop.
                    if (chooseType == 1) {
                        modifyUserHead(getImgFile());
                    } else if (chooseType == 2) {
                        modifyUserBackdrop(getImgFile());
                    }
                } else if (resultCode == 204) { // 裁剪出错
                    ToastUtils.show(activity, "图片裁剪失败: " + activityResult.getError());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪后图片的文件
     */
    private File getImgFile() {
        return new File(MyApplication.getInstance().getAppFilePath(), imageFileName);
    }

    /**
     * 手机端调整图片
     */
    private void resizeImage(Uri uri) {
        // Crops to a square with guidelines shown and multi-touch off, compresses the output at
        // quality 80, writes it to getImgUri and returns through the activity's onActivityResult.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(1, 1)
                .setOutputUri(getImgUri())
                .setOutputCompressQuality(80)
                .start(activity);
    }

    private Uri getImgUri() {
        Uri sendUri;
        // Same Android 7.0 split as in openCamera, here used for the cropper's output file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //该方法适配7.0及以上系统
            sendUri = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.file_provider), getImgFile());
        } else {
            sendUri = Uri.fromFile(getImgFile());
        }
        return sendUri;
    }
}
