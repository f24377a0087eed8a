/*
 * Drives the album settings screen: loading album details and members, renaming the album, setting
 * the user's nickname in it, toggling notice shielding and replacing the cover image. A new cover
 * comes from the gallery or from the camera, which first needs a storage check and runtime
 * permissions. Both paths feed a square crop that writes to a fixed file in the app's file
 * directory, and that file is then uploaded. The hosting activity must forward onActivityResult
 * here with the album id, because gallery, camera and crop results all arrive through it.
 */
package com.norteren.yun.mvp.albumSetting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.BaseNetModel;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.mvp.members.MembersView;
import com.norteren.yun.utils.FileStorage;
import com.norteren.yun.utils.PermissionUtils;
import com.norteren.yun.widgets.cropper.CropImage;
import com.norteren.yun.widgets.cropper.CropImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumSettingPresenter extends BasePresenter<AlbumSettingPresenter.AlbumSettingView, AlbumSettingPresenter.AlbumSettingModel> {
    private String permissionCamera = Manifest.permission.CAMERA;
    private String permissionWrite = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private String permissionRead = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Camera and both storage permissions are checked together; the camera opens only when all
     * three are already granted.
     */
    private String[] permissions = {permissionCamera, permissionWrite, permissionRead};
    /**
     * Request codes that onActivityResult switches on: 0 for the gallery picker, 7 for the camera.
     */
    private static final int IMAGE_REQUEST_CODE = 0x00;
    public static final int REQUEST_CODE_CAMERA = 0x07;
    /**
     * Public so the activity can match the result of the permission request made in
     * checkPermission.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;
    private String[] permissionsStorage = {permissionWrite, permissionRead};
    /**
     * Set in openCamera and read back when the camera result arrives, so the photo is cropped from
     * the same location.
     */
    private Uri imageUri;// 图片路径
    /**
     * Fixed name, so each crop overwrites the previous cover file before upload.
     */
    private String imageFileName = "album_backdrop.jpg";

    @Override
    public AlbumSettingModel getModel() {
        return new AlbumSettingModel();
    }

    class AlbumSettingModel extends BaseNetModel {

        public void renameAlbum(String albumId, String title, INetCallBack<JSONObject> netCallBack) {
            Map<String, Object> map = new HashMap();
            map.put("albumId", albumId);
            map.put("title", title);
            doPost(NetApi.ALBUM_FIX_NAME, map, netCallBack);
        }

        /**
         * The image goes in the multipart field coverFile, alongside albumId.
         */
        public void uploadAlbumeBackdrop(File file,String albumId, INetCallBack netCallBack) {
            Map<String,Object> params = new HashMap<>();
            params.put("coverFile",file);
            params.put("albumId",albumId);
            doPostFile(NetApi.SHARE_ICON_CHANGE_URL, params, netCallBack);
        }
    }

    public void getAlbumInfo(String albumId){
        Map<String, Object> params = getParamMap();
        params.put("albumId", albumId);
        // The response's data object supplies both the members array and the album details;
        // members are bound first.
        model.doGet("/media/album/info", params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = JsonUtil.getJSONObject(jsonObject, "data");
                JSONArray members = JsonUtil.getJSONArray(data, "members");
                baseView.bindMembers(members);
                baseView.bindAlbumInfo(data);
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    public void renameAlbum(String albumId, String title){
        model.renameAlbum(albumId, title, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                baseView.renameAlbumSuccess();
            }

            @Override
            public void onFail(String message) {
                String error = JsonUtil.getMessage(message);
                baseView.showToast(error);
            }
        });
    }

    public void setNickname(String albumId, String nickName) {
        Map<String, Object> params = getParamMap();
        params.put("albumId", albumId);
        params.put("nickName", nickName);
        // A successful call needs no view update; only a failure is reported, as a toast of the
        // extracted message.
        model.doPost("/media/album/set/nick/name", params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFail(String message) {
                baseView.showToast(JsonUtil.getMessage(message));
            }
        });
    }

    public void setNotify(String albumId, boolean checked) {
        Map<String, Object> params = getParamMap();
        params.put("albumId", albumId);
        params.put("shield", checked);
        model.doPost("/media/album/set/shield/notice", params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                baseView.setNotifySuccess();
            }

            @Override
            public void onFail(String message) {
                // The view gets setNotifySuccess on failure as well, followed by a toast of the
                // server message.
                baseView.setNotifySuccess();
                baseView.showToast(JsonUtil.getMessage(message));
            }
        });
    }

    public void modifyAlubmBackdrop(File file, String albumId) {
        model.uploadAlbumeBackdrop(file, albumId, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A delivered response can still report failure through its success field, so that
                // flag is checked before any data is read.
                if (!JsonUtil.getBoolean(jsonObject, "success")) {
                    if (baseView != null) {
                        baseView.setBackdropFail(JsonUtil.getString(jsonObject, "message"));
                    }
                    return;
                }
                //更新用户信息
                JSONObject data = JsonUtil.getJSONObject(jsonObject, "data");
                String backdropUrl = JsonUtil.getString(data, "backdropUrl");
                // The new URL is stored as the cached user's default backdrop before the view is
                // updated.
                UserDao.getInstance().getUserInfo().setBackdropUrlDefault(backdropUrl);
                if (baseView!=null) {
                    baseView.setBackdrop(backdropUrl);
                }
                ToastUtils.show(activity, "设置封面背景成功");
            }

            @Override
            public void onFail(String message) {
                if (baseView != null) {
                    baseView.setBackdropFail(JsonUtil.getMessage(message));
                }
            }
        });
    }

    public void clickPhoto() {
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/*");
        activity.startActivityForResult(getImage, IMAGE_REQUEST_CODE);
    }

    /**
     * 打开摄像机
     */
    public void clickCamera() {
        if (MyApplication.isSdcardExisting()) {
            checkPermission();
        } else {
            ToastUtils.show(MyApplication.getContext(), "请插入sd卡");
        }
    }


    /**
     * 检查是否已被授予拍照和sd卡读写的权限
     */
    private void checkPermission() {
        // If any permission is missing, this call only makes the request and does not open the
        // camera.
        if (!PermissionUtils.checkPermissionsGroup(activity, permissions)) {
            PermissionUtils.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        } else {
            openCamera();
        }
    }

    /**
     * 调用相机
     */
    private void openCamera() {
        FileStorage mFileStorage = new FileStorage();
        File fileUri = mFileStorage.createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, activity.getResources().getString(R.string.file_provider), fileUri);
        } else {
            imageUri = Uri.fromFile(fileUri);
        }
        // 照相
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to imageUri instead of returning it in the result
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, String albumId) {
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // The gallery result carries the chosen image's URI as the intent data; a null
                // intent is ignored.
                if (data != null) {
                    resizeImage(data.getData());
                }
                break;
            case REQUEST_CODE_CAMERA:
                // 拍照被取消
                if (resultCode == 0) {
                    return;
                } else if (MyApplication.isSdcardExisting()) {
                    // The camera result carries no URI, so the crop starts from the imageUri saved
                    // in openCamera.
                    resizeImage(imageUri);
                } else {
                    ToastUtils.show(activity, "未找到存储卡，无法存储照片！");
                }
                break;
            case 203: // 裁剪结果
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // The cropper was told to write to the same file that getImgFile returns, so
                    // the cropped image is what gets uploaded.
                    modifyAlubmBackdrop(getImgFile(), albumId);
                } else if (resultCode == 204) {
                    ToastUtils.show(activity, "图片裁剪失败: " + result.getError());
                } else {
                    ToastUtils.show(activity, "操作失败");
                }
                break;
        }
    }

    private File getImgFile(){
        return new File(MyApplication.getInstance().getAppFilePath(), imageFileName);
    }

    private void resizeImage(Uri path) {
        // Guidelines shown, multi-touch off, aspect fixed at 1:1, output compressed at quality 80
        // to the fixed cover file; the result comes back through the activity to onActivityResult.
        CropImage.activity(path)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(1, 1)
                .setOutputUri(getImgUri())
                .setOutputCompressQuality(80)
                .start(activity);
    }

    private Uri getImgUri(){
        return Uri.fromFile(getImgFile());
    }

    /**
     * Extends MembersView with the results this presenter reports: notice setting done, new or
     * failed backdrop, album details and rename success.
     */
    public interface AlbumSettingView extends MembersView {
        void setNotifySuccess();

        void setBackdrop(String backdropUrl);

        void setBackdropFail(String message);

        void bindAlbumInfo(JSONObject jsonObject);

        void renameAlbumSuccess();
    }
}
