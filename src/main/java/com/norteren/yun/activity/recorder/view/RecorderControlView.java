/*
 * Keeps a camera recorder's control overlay in step with a single RecordStatus field: a two-entry
 * picker switches between photo and video mode, and taps on the CameraButton move the status along
 * TAKEPHOTO, READY, RECORDING and PAUSE. Each move is first offered to the
 * ControlViewClickListener, and the status only changes when that callback returns true. After
 * every status change, updateAllViews shows or hides the menus, and in some paths the CameraButton
 * is told to start, pause, resume or cancel. Flash, camera and ratio state live here too and are
 * reflected in icons by updateLightSwitchView and resetRatioView.
 */
package com.norteren.yun.activity.recorder.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.bumptech.glide.request.RequestOptions;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.lib.utils.FastClickUtil;
import com.norteren.yun.R;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.RecordStatus;
import com.norteren.yun.utils.GlideApp;
import com.norteren.yun.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制界面控制按钮组件View
 */
public class RecorderControlView extends RelativeLayout implements View.OnClickListener {
    // 屏幕比例设置
    private int[] ratioDrawable = {R.mipmap.icon_ratio_1_1, R.mipmap.icon_ratio_3_4,
            R.mipmap.icon_ratio_9_16};
    // 比例模式：0 为 3:4，1 为 1:1，2 为 9:16
    private int currRatioMode = 2;

    /**
     * 闪光灯类型
     */
    private FlashType flashType = FlashType.OFF;

    /**
     * 相机类型
     */
    private CameraType cameraType = CameraType.BACK;

    /**
     * 点击事件回调
     */
    private ControlViewClickListener controlViewClickListener;
    private CameraButton cameraButton;

    private StringScrollPicker stringScrollPicker;
    private View llTopMenu;
    private ImageView ivLightning;
    private TextView tvBeauty;
    private ImageView ivAlbumIcon;

    private View llBottomMenu;
    private TextView tvFinish;
    private View tempAlbutButton; //添加拍摄图片时的相册
    private TextView tvUtilButton; //添加拍摄水印按钮
    private TextView tvRecordTime;
    private TextView tvPhotoCount;
    private ImageView ivRatioIcon;

    /**
     * Starts as TAKEPHOTO to match the picker, which initPickView selects at position 0. Every
     * branch of updateAllViews and updateCameraButton is chosen from this value.
     */
    private RecordStatus recordStatus = RecordStatus.TAKEPHOTO;

    private boolean isRecording = false;
    /**
     * Set only by updateAllbumIcon's non-empty and empty branches and read by updateAllViews, so
     * the album and finish buttons stay visible across status changes once at least one item
     * exists.
     */
    private boolean hasPhoto;

    private TextView tvDeleteLast;
    private TextView tvStopRecord;
    private ImageView animator_image_view;

    public RecorderControlView(Context context) {
        this(context, null);
    }

    public RecorderControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so init runs exactly once for any way the view is created.
     */
    public RecorderControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view itself, which is why the findViewById calls below
        // can resolve the child ids directly.
        LayoutInflater.from(context).inflate(R.layout.layout_recorder_control_view, this, true);

        cameraButton = (CameraButton) findViewById(R.id.take_video_btn);
        stringScrollPicker = (StringScrollPicker) findViewById(R.id.change_selector);

        llTopMenu = findViewById(R.id.ll_top_menu);
        ivLightning = findViewById(R.id.iv_lightning);

        llBottomMenu = findViewById(R.id.ll_bottom_control_menu);
        tempAlbutButton = findViewById(R.id.ll_temp_album_button);
        tvUtilButton = findViewById(R.id.tv_util_button);
        ivAlbumIcon = findViewById(R.id.iv_album_image);
        animator_image_view = findViewById(R.id.animator_image_view);

        tvPhotoCount = findViewById(R.id.tv_photo_count);

        tvBeauty = findViewById(R.id.tv_beauty_button);
        tvRecordTime = findViewById(R.id.tv_record_time);
        tvFinish = findViewById(R.id.tv_finish_button);

        tvDeleteLast = findViewById(R.id.tv_delete_last);
        tvStopRecord = findViewById(R.id.tv_finish_record);

        // The listeners are attached before updateLightSwitchView runs in init, and that order
        // matters: setOnClickListener makes a view clickable again, so the front-camera
        // setClickable(false) only sticks if it comes afterwards.
        tvFinish.setOnClickListener(this);
        ivLightning.setOnClickListener(this);
        tvBeauty.setOnClickListener(this);
        tvUtilButton.setOnClickListener(this);
        tempAlbutButton.setOnClickListener(this);

        tvDeleteLast.setOnClickListener(this);
        tvStopRecord.setOnClickListener(this);

        findViewById(R.id.iv_time_down).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_switch_camera).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        ivRatioIcon = findViewById(R.id.iv_ratio);
        ivRatioIcon.setOnClickListener(this);

        // Brings the ratio and flash icons in line with the initial field values (mode 2, flash
        // OFF, back camera) before any user input.
        resetRatioView();
        updateLightSwitchView();
        initCameraButton();

        initPickView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Fills the mode picker with photo at index 0 and video at index 1; the listener maps a
     * selection onto recordStatus and the CameraButton's mode.
     */
    private void initPickView() {
        List<String> pickerData = new ArrayList<>();
        pickerData.add("拍照");
        pickerData.add("视频");
        stringScrollPicker.setData(pickerData);
        stringScrollPicker.setSelectedPosition(0);
        stringScrollPicker.setOnSelectedListener(new BaseScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(BaseScrollPickerView picker, int position) {
                // Switching to video sets READY rather than RECORDING, so recording only begins on
                // the next CameraButton tap. Neither branch calls the ControlViewClickListener.
                if (position == 0) {
                    recordStatus = RecordStatus.TAKEPHOTO;
                    cameraButton.takePhoto();
                    updateAllViews();
                } else {
                    recordStatus = RecordStatus.READY;
                    cameraButton.recordVideo();
                    updateAllViews();
                }
            }
        });
    }

    /**
     * 设置摄像头类型
     *
     * @param type
     */
    public void setCameraType(CameraType type) {
        // Only the icon is refreshed here, and the listener is not notified; the caller is
        // expected to have already switched the camera itself.
        this.cameraType = type;
        updateLightSwitchView();
    }

    public CameraType getCameraType() {
        return this.cameraType;
    }

    public FlashType getFlashType() {
        return this.flashType;
    }

    /**
     * 设置闪光灯类型
     *
     * @param flashType
     */
    public void setFlashType(FlashType flashType) {
        // When the camera is FRONT, the new type is stored but the icon keeps showing the off
        // state until the camera returns to BACK.
        this.flashType = flashType;
        updateLightSwitchView();
    }

    /**
     * 更新闪光灯view的样式
     */
    private void updateLightSwitchView() {
        // The front camera gets the off icon, a MULTIPLY tint and no clicks, so the flash cannot
        // be toggled from the UI.
        if (cameraType == CameraType.FRONT) {
            ivLightning.setClickable(false);
            Drawable normalDrawable = ContextCompat.getDrawable(getContext(),
                    R.mipmap.icon_magic_light_off);
            ivLightning.setImageDrawable(normalDrawable);
            ivLightning.setColorFilter(ContextCompat.getColor(getContext(), R.color.alivc_record_color_filter), PorterDuff.Mode.MULTIPLY);
        } else if (cameraType == CameraType.BACK) {
            // clearColorFilter is needed because the tint applied in the FRONT branch would
            // otherwise stay on the view after switching back.
            ivLightning.setClickable(true);
            ivLightning.clearColorFilter();
            // Flash types other than ON and OFF leave the current image and selection state
            // untouched.
            switch (flashType) {
                case ON:
                    ivLightning.setSelected(true);
                    ivLightning.setActivated(true);
                    ivLightning.setImageResource(R.mipmap.icon_magic_light);
                    break;
                case OFF:
                    ivLightning.setSelected(false);
                    ivLightning.setActivated(false);
                    Drawable normalDrawable = ContextCompat.getDrawable(getContext(),
                            R.mipmap.icon_magic_light_off);
                    ivLightning.setImageDrawable(normalDrawable);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 初始化拍摄按钮控件
     */
    private void initCameraButton() {
        // The limit's unit is whatever CameraButton uses; onProgress below shows its progress
        // values with an "s" suffix.
        cameraButton.setMaxTimeLength(60);
        cameraButton.setOnTouchClickListener(new CameraButton.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored and the status never moves.
                if (controlViewClickListener == null) {
                    return;
                }
                // Cycle for video: READY goes to RECORDING through start(), RECORDING goes to
                // PAUSE through pause(), and PAUSE goes back to RECORDING through resume(). If a
                // callback returns false, the status and the button stay where they were. A photo
                // tap leaves the status at TAKEPHOTO and only refreshes the views.
                if (recordStatus == RecordStatus.TAKEPHOTO) {
                    controlViewClickListener.onTakePhoto();
                    updateAllViews();
                } else {
                    if (recordStatus == RecordStatus.READY) {
                        // 开始录制
                        boolean isSuccess = controlViewClickListener.onRecordStart();
                        // recordStatus is assigned before updateAllViews because that method reads
                        // the field to pick the layout.
                        if (isSuccess) {
                            recordStatus = RecordStatus.RECORDING;
                            updateAllViews();
                            cameraButton.start();
                        }
                    } else if (recordStatus == RecordStatus.RECORDING) {
                        boolean isSuccess = controlViewClickListener.onRecordPause();
                        if (isSuccess) {
                            recordStatus = RecordStatus.PAUSE;
                            updateAllViews();
                            cameraButton.pause();
                        }
                    } else if (recordStatus == RecordStatus.PAUSE) {
                        boolean isSuccess = controlViewClickListener.onRecordStart();
                        if (isSuccess) {
                            recordStatus = RecordStatus.RECORDING;
                            updateAllViews();
                            cameraButton.resume();
                        }
                    }

                }
            }

            @Override
            public void onProgress(long progress) {
                Log.i("wz", "recording:" + progress);
                // A progress value of 12 is shown as "12s"; the label is only visible while
                // RECORDING.
                tvRecordTime.setText(progress + "s");
            }

            @Override
            public void onFinish() {
                if (controlViewClickListener == null) {
                    return;
                }
                // CameraButton triggers this itself. On success the status returns to READY but,
                // unlike the finish-record button, cancel() is not called on the button.
                boolean isSuccess = controlViewClickListener.onRecordFinish();
                if (isSuccess) {
                    recordStatus = RecordStatus.READY;
                    updateAllViews();
                }
            }
        });
    }

    public void setOnControlViewClickListener(ControlViewClickListener listener) {
        this.controlViewClickListener = listener;
    }

    @Override
    public void onClick(View v) {

        // Every button in the layout goes through this switch by id. Most branches only forward to
        // the listener and do nothing when none is set.
        switch (v.getId()) {
            case R.id.iv_setting:
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickSetting();
                }
                break;
            case R.id.iv_lightning:
                // Returning early when FastClickUtil reports a fast click skips both the toggle
                // and the callback.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // 切换改变闪光灯类型
                if (flashType == FlashType.ON) {
                    flashType = FlashType.OFF;
                } else {
                    flashType = FlashType.ON;
                }
                // The icon is updated before the listener is told, so the displayed flash state
                // changes even when no listener is set.
                updateLightSwitchView();
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickLightning(flashType);
                }
                break;
            case R.id.iv_switch_camera:
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickChangeCamera();
                }
                break;
            case R.id.iv_back:
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickBack();
                }
                break;
            case R.id.tv_beauty_button:
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickBeauty();
                }
                break;
            case R.id.tv_util_button:
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickPaster();
                }
                break;

            case R.id.ll_temp_album_button:
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickAlbum();
                }
                break;
            case R.id.tv_finish_button:
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                //点击完成
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickFinish();
                }
                break;
            case R.id.iv_time_down:
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickTimeDown();
                }

                break;
            case R.id.iv_ratio:
                // 循环切换比例：1:1 -> 9:16 -> 3:4 -> 1:1
                if (this.currRatioMode == 1) {
                    this.currRatioMode = 2;
                } else if (this.currRatioMode == 2) {
                    this.currRatioMode = 0;
                } else if (this.currRatioMode == 0) {
                    this.currRatioMode = 1;
                }
                // The icon is refreshed first, then the listener gets the new mode number. For
                // example, from the initial mode 2 a tap passes 0.
                resetRatioView();
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickRatio(currRatioMode);
                }
                break;
            case R.id.tv_delete_last:
                // The button's own part removal happens even with no listener, and comes before
                // the callback.
                cameraButton.deleteLast();
                if (controlViewClickListener != null) {
                    controlViewClickListener.onClickDeletePart();
                }
                break;
            case R.id.tv_finish_record:
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (controlViewClickListener != null) {
                    // Only a listener that returns true causes the button to be cancelled and the
                    // status to reset to READY; with no listener nothing changes.
                    boolean isSuccess = controlViewClickListener.onRecordFinish();
                    if (isSuccess) {
                        cameraButton.cancel();
                        recordStatus = RecordStatus.READY;
                        updateAllViews();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same mode numbering as currRatioMode. Any other value leaves the current image in place.
     */
    private void resetRatioView() {

        if (this.currRatioMode == 1) {
            ivRatioIcon.setImageResource(R.mipmap.icon_ratio_1_1);
        } else if (this.currRatioMode == 0) {
            ivRatioIcon.setImageResource(R.mipmap.icon_ratio_3_4);
        } else if (this.currRatioMode == 2) {
            ivRatioIcon.setImageResource(R.mipmap.icon_ratio_9_16);
        }
    }

    public RecordStatus getRecordStatus() {
        return this.recordStatus;
    }

    /**
     * Used for status changes driven from outside. Unlike the inline transitions, it brings the
     * CameraButton into line through updateCameraButton after the views are updated.
     */
    public void setRecordStatus(RecordStatus recordStatus) {
        this.recordStatus = recordStatus;
        updateAllViews();
        updateCameraButton();
    }

    private void updateAllViews() {
        // TAKEPHOTO and READY share one idle layout, and RECORDING and PAUSE hide the editing
        // controls. INVISIBLE is used so the hidden views keep their layout space.
        switch (recordStatus) {
            case TAKEPHOTO:
                tvRecordTime.setVisibility(INVISIBLE);
                tvUtilButton.setVisibility(VISIBLE);
                tvBeauty.setVisibility(VISIBLE);
                llTopMenu.setVisibility(VISIBLE);
                stringScrollPicker.setVisibility(VISIBLE);
                // The album shortcut and the finish button only appear once updateAlbumIcon has
                // reported at least one item.
                if (hasPhoto) {
                    tempAlbutButton.setVisibility(VISIBLE);
                    tvFinish.setVisibility(VISIBLE);
                } else {
                    tempAlbutButton.setVisibility(INVISIBLE);
                    tvFinish.setVisibility(INVISIBLE);
                }
                break;
            case READY:
                tvRecordTime.setVisibility(INVISIBLE);
                tvUtilButton.setVisibility(VISIBLE);
                tvBeauty.setVisibility(VISIBLE);
                llTopMenu.setVisibility(VISIBLE);
                stringScrollPicker.setVisibility(VISIBLE);
                if (hasPhoto) {
                    tempAlbutButton.setVisibility(VISIBLE);
                    tvFinish.setVisibility(VISIBLE);
                } else {
                    tempAlbutButton.setVisibility(INVISIBLE);
                    tvFinish.setVisibility(INVISIBLE);
                }
                break;
            case RECORDING:
                // While recording, only the elapsed-time label stays among the views this switch
                // controls.
                tvRecordTime.setVisibility(VISIBLE);
                tempAlbutButton.setVisibility(INVISIBLE);
                tvUtilButton.setVisibility(INVISIBLE);
                tvFinish.setVisibility(INVISIBLE);
                tvBeauty.setVisibility(INVISIBLE);
                llTopMenu.setVisibility(INVISIBLE);
                stringScrollPicker.setVisibility(INVISIBLE);
                break;
            case PAUSE:
                tvRecordTime.setVisibility(INVISIBLE);
                tempAlbutButton.setVisibility(INVISIBLE);
                tvUtilButton.setVisibility(INVISIBLE);
                tvFinish.setVisibility(INVISIBLE);
                tvBeauty.setVisibility(INVISIBLE);
                // Unlike RECORDING, PAUSE keeps the top menu and hides the time label.
                llTopMenu.setVisibility(VISIBLE);
                stringScrollPicker.setVisibility(INVISIBLE);
                break;

            default:
                break;
        }

        // The stop and delete-last buttons appear only when paused and otherwise use GONE, so they
        // take no space in any other status.
        if (recordStatus == RecordStatus.PAUSE) {
            tvStopRecord.setVisibility(VISIBLE);
            tvDeleteLast.setVisibility(VISIBLE);
        } else {
            tvStopRecord.setVisibility(GONE);
            tvDeleteLast.setVisibility(GONE);
        }

    }

    /**
     * Refreshes the album shortcut from the captured media list, with the newest item last. A
     * non-empty list sets hasPhoto, loads that item into two image views, plays a shrink animation
     * and shows the count.
     */
    public void updateAlbumIcon(List<MediaBean> data) {
        String path = null;
        if (data != null && data.size() > 0) {
            hasPhoto = true;
            tempAlbutButton.setVisibility(VISIBLE);
            tvFinish.setVisibility(VISIBLE);
            // The last element is treated as the newest capture and is the only one displayed.
            path = data.get(data.size() - 1).mediaPath;
            // The context is cast to Activity, so this view must live in an Activity. If that
            // Activity is finishing, the method returns after the buttons are made visible but
            // before any image, animation or count update.
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
            GlideApp.with(getContext())
                    .load(path)
                    .thumbnail(0.1f)
                    .into(animator_image_view);
            // The animation pivot is given in pixels from the view's top-left corner. For example,
            // with a screen height of 1920 px and a 60 dp conversion of 180 px, the pivot Y is
            // 1740.
            int offsetY = ScreenUtils.getHeight(getContext()) - DensityUtil.dip2px(getContext(), 60);
            int offsetX = DensityUtil.dip2px(getContext(), 20);
            // X shrinks to 10% and Y to zero over 300 ms. setFillAfter keeps the collapsed end
            // state.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.0f, offsetX, offsetY);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            animator_image_view.setAnimation(scaleAnimation);
            // Three items give the text "3/10".
            tvPhotoCount.setText(data.size() + "/10");

            // The same path is loaded again, this time circle-cropped, for the small album icon.
            GlideApp.with(getContext())
                    .load(path)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().circleCrop())
                    .into(ivAlbumIcon);
        } else {
            // A null or empty list hides both buttons with GONE and clears hasPhoto, so later
            // updateAllViews calls keep them hidden.
            hasPhoto = false;
            tempAlbutButton.setVisibility(GONE);
            tvFinish.setVisibility(GONE);
        }
    }

    /**
     * Maps the status onto the CameraButton. TAKEPHOTO and READY only set its mode, while PAUSE
     * pauses it.
     */
    private void updateCameraButton() {
        switch (recordStatus) {
            case TAKEPHOTO:
                cameraButton.takePhoto();
                break;
            case READY:
                cameraButton.recordVideo();
                break;
            case RECORDING:
                // Entering RECORDING resumes if the button was paused and otherwise starts a new
                // recording on it.
                if (cameraButton.isPause()) {
                    cameraButton.resume();
                } else {
                    cameraButton.start();
                }
                break;
            case PAUSE:
                cameraButton.pause();
                break;
            default:
                break;
        }

    }

    public void setBottomMenuVisibility(int visibility) {
        this.llBottomMenu.setVisibility(visibility);
    }

    /**
     * Cancels any recording the CameraButton holds; call this when the host is torn down.
     */
    public void destroy() {
        cameraButton.cancel();
    }

    /**
     * 点击事件回调类
     */
    public interface ControlViewClickListener {
        /**
         * 退出事件
         */
        void onClickBack();

        /**
         * 切换相机事件
         */
        void onClickChangeCamera();

        /**
         * 美颜按钮事件
         */
        void onClickBeauty();

        /**
         * 滤镜按钮事件
         */
        void onClickFilter();

        /**
         * 闪光灯按钮事件
         */
        void onClickLightning(FlashType flashType);

        /**
         * 完成按钮事件
         */
        void onClickFinish();

        /**
         * 删除按钮事件
         */
        void onClickDeletePart();

        /**
         * 选择贴纸事件
         */
        void onClickPaster();

        /**
         * 相册按钮事件
         */
        void onClickAlbum();

        /**
         * Called after the timer button passes the fast-click check.
         */
        void onClickTimeDown();

        /**
         * Receives the new ratio mode: 0, 1 or 2.
         */
        void onClickRatio(int ratio);

        void onClickSetting();

        /**
         * Called when starting from READY and when resuming from PAUSE. Returning true lets the
         * view move to RECORDING; false keeps the current status.
         */
        boolean onRecordStart();

        /**
         * Returning true moves the view from RECORDING to PAUSE and pauses the button.
         */
        boolean onRecordPause();

        /**
         * Shared by the button's own finish event and the finish-record button. True resets the
         * status to READY.
         */
        boolean onRecordFinish();

        /**
         * Called on a shutter tap in photo mode. The status stays TAKEPHOTO whatever happens.
         */
        void onTakePhoto();
    }
}
