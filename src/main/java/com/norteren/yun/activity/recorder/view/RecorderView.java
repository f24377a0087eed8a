/*
 * Builds a camera recording screen by stacking full-size children in one FrameLayout: the preview
 * SurfaceView, a focus indicator, the RecorderControlView, a countdown view and a mask TextView on
 * top. The host must hand in an AliyunIRecorder through setRecorder, which sets media info,
 * quality, camera, callbacks, face tracking and preview ratio, and then drive startPreview,
 * stopPreview and destroy. Control clicks go to startRecord and stopRecord. The
 * isStopToCompleteDuration and isPause flags tie each clip stop to the recorder's onComplete,
 * which calls finishRecording unless paused. onFinish then clears the parts and reports the output
 * path through OnRecorderCallBack. Each preview frame is cached from the frame callback and passed
 * to RaceManager in the texture callback when raceManager is non-null.
 */
package com.norteren.yun.activity.recorder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.common.utils.BitmapUtil;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.mix.AliyunIMixRecorder;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPaster;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.norteren.lib.config.ConfigService;
import com.norteren.lib.dialog.BaseBottomDialog;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.recorder.OrientationDetector;
import com.norteren.yun.activity.recorder.RecordCommon;
import com.norteren.yun.activity.recorder.RecordParams;
import com.norteren.yun.activity.recorder.dialog.PasterDialog;
import com.norteren.yun.activity.recorder.dialog.SimpleBeautyDialog;
import com.norteren.yun.activity.recorder.race.RaceManager;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.RecordStatus;
import com.norteren.yun.utils.ScreenUtils;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.io.IOException;
import java.util.List;

public class RecorderView extends FrameLayout {

    private String TAG = "RecorderView";

    /**
     * Surface the recorder draws into (bound in initRecorder); setRatioModel replaces its layout
     * params to size and place the preview.
     */
    private SurfaceView recorderPreview;
    private CameraCountDownView countDownView;
    //聚焦框
    private FocusView mFocusView;
    // 录制控制view、编辑View
    private RecorderControlView recorderControlView;
    /**
     * Stays null until setRecorder; handlers that check it for null do nothing before then.
     */
    private AliyunIRecorder recorder;
    private AliyunIMixRecorder mixRecorder;
    private OnRecorderCallBack recorderCallBack;
    /**
     * Taken from the recorder in initRecorder; it holds the recorded parts, which
     * onClickDeletePart trims one at a time and onFinish clears.
     */
    private AliyunIClipManager clipManager;

    /**
     * Passed to clipManager.setMinDuration; MAX_RECORD_TIME is the largest int and goes to
     * setMaxDuration, in whatever unit the clip manager uses.
     */
    private static final int MIN_RECORD_TIME = 1;
    private static final int MAX_RECORD_TIME = Integer.MAX_VALUE;
    private int REQUEST_CODE = 1001;
    /**
     * True from a clip stop until the recorder reports onComplete for that clip; while it is set,
     * start, countdown and finish are all refused.
     */
    private boolean isStopToCompleteDuration;

    /**
     * 编码方式
     */
    private VideoCodecs mVideoCodec = VideoCodecs.H264_HARDWARE;
    /**
     * 录制分辨率
     */
    private VideoQuality mVideoQuality = VideoQuality.SSD;
    /**
     * 视频比例
     */
    private int mRatioModel = 2;
    /**
     * GOP间隔，当视频质量达不到需求，可增大GOP值，GOP和视频大小成反比
     */
    private int mGop = 5;

    /**
     * 摄像头
     */
    CameraType cameraType = CameraType.BACK;
    Context mContext;
    SimpleBeautyDialog beautyDialog;
    PasterDialog pasterDialog;
    /**
     * Added last in initView, so it covers every other child; shown on pause and finish, hidden
     * when recording starts.
     */
    TextView maskView;

    /**
     * Last preview frame as reported by onFrameBack; the texture callback reads these to feed
     * raceManager.draw.
     */
    private int frameWidth, frameHeight;
    private byte[] frameBytes;
    private OrientationDetector orientationDetector;
    /**
     * Degrees from getCameraRotation, refreshed on each orientation change and given both to the
     * recorder and to raceManager.draw.
     */
    private int rotation;

    private RaceManager raceManager;
    private byte[] mFuImgNV21Bytes;
    /**
     * Set once a frame has gone through raceManager.draw, so onTextureDestroyed releases the
     * manager only if it was actually used.
     */
    private boolean isRaceDrawed;

    /**
     * All three constructors build the same child hierarchy through initView, so creating the view
     * in code or inflating it from XML gives the same layout.
     */
    public RecorderView(Context context) {
        super(context);
        initView(context);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Add order sets z-order: preview at the bottom, then focus view, control view, countdown and
     * mask on top. No recorder exists yet, so the dialog listeners reach it only later, through
     * the field.
     */
    private void initView(Context context) {
        mContext = context;
        Log.i("wz", "recorder initView()");
        initPreview(context);
        initFocusView();

        recorderControlView = new RecorderControlView(context);
        addSubView(recorderControlView);

        initCountDownView();

        setControlViewClickListener();

        beautyDialog = new SimpleBeautyDialog();
        beautyDialog.setOnItemClickLisntener(new SimpleBeautyDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int posi) {
                if (recorder != null) {
                    // Maps the list position to a beauty level in steps of 20; for example,
                    // position 3 gives 60, the same level initBeautyFace applies by default.
                    recorder.setBeautyLevel(posi * 20);
                }
            }
        });

        beautyDialog.setOnDismissListener(new BaseBottomDialog.onDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                // The bottom menu is hidden while either dialog is showing and restored when it is
                // dismissed, so the two never overlap.
                recorderControlView.setBottomMenuVisibility(VISIBLE);
            }

            @Override
            public void onDialogShow() {
                recorderControlView.setBottomMenuVisibility(GONE);
            }

        });

        pasterDialog = new PasterDialog();
        pasterDialog.setOnDismissListener(new BaseBottomDialog.onDialogDismissListener() {
            @Override
            public void onDialogDismiss() {
                recorderControlView.setBottomMenuVisibility(VISIBLE);
            }

            @Override
            public void onDialogShow() {
                recorderControlView.setBottomMenuVisibility(GONE);
            }

        });
        // A click and a finished download both go to addGifPaster, so a newly downloaded paster is
        // applied at once without a second tap.
        pasterDialog.setOnItemClickLisntener(new PasterDialog.OnItemClickListener() {
            @Override
            public void onItemClick(String filePath) {
                addGifPaster(filePath);
            }

            @Override
            public void onItemDownFinish(String filePath) {
                addGifPaster(filePath);
            }
        });

        maskView = new TextView(mContext);
        addSubView(maskView);
    }

    private boolean isPause;

    EffectPaster currPaster;

    /**
     * Keeps at most one paster on the recorder: the previous one is removed before a new one is
     * added, and a null path only removes the current one.
     */
    private void addGifPaster(String filePath) {
        if (currPaster != null) {
            recorder.removePaster(currPaster);
        }
        if (filePath != null) {
            currPaster = new EffectPaster(filePath);
            recorder.addPaster(currPaster);
        }
    }

    //录制的时候-添加previewSurfaceView
    private void initPreview(Context context) {
        recorderPreview = new SurfaceView(context);
        // A single tap is turned into fractions of the preview size for setFocus; for example, a
        // tap at (540, 960) on a 1080x1920 preview gives (0.5, 0.5). The focus marker uses the
        // tap's screen-absolute raw coordinates instead.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (recorder == null) {
                    return true;
                }
                float xInPreview = e.getX();
                float yInPreview = e.getY();
                float viewWidth = recorderPreview.getWidth();
                float viewHeight = recorderPreview.getHeight();
                float xInViewFactor = xInPreview / viewWidth;
                float yInViewFactor = yInPreview / viewHeight;
                recorder.setFocus(xInViewFactor, yInViewFactor);

                mFocusView.showView();
                mFocusView.setLocation(e.getRawX(), e.getRawY());
                return true;
            }
        });
        // Returning true for every event keeps the whole touch sequence on the preview, which the
        // detector needs to recognise a tap.
        recorderPreview.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        addSubView(recorderPreview);
    }


    /**
     * Default level 60 matches beauty dialog position 3.
     */
    private void initBeautyFace() {
        recorder.setBeautyLevel(60);
    }

    /**
     * Every child added this way fills the frame; setRatioModel later gives the preview its own
     * size.
     */
    private void addSubView(View child) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(child, layoutParams);
    }


    /**
     * Must run before startPreview can do anything. initRecorder comes first because it fetches
     * clipManager and installs the callbacks; the beauty level is applied after it.
     */
    public void setRecorder(AliyunIRecorder recorder) {
        this.recorder = recorder;
        initRecorder();
        initBeautyFace();
    }

    private void initRecorder() {
        //设置视频预览、视频录制的参数
        MediaInfo mMediaInfo = new MediaInfo();
        mMediaInfo.setFps(35);//帧率
        ScreenUtils.getRealWidth(getContext());
        ScreenUtils.getRealHeight(getContext());
        // Output size comes from RecordParams, not from the screen; the preview's on-screen size
        // is set separately in setRatioModel.
        mMediaInfo.setVideoWidth(RecordParams.videoWidth);
        mMediaInfo.setVideoHeight(RecordParams.videoHeight);

        mMediaInfo.setVideoCodec(mVideoCodec);
        //用mediaInfo对象设置预览、录制参数
        recorder.setMediaInfo(mMediaInfo);
        // clipManager must be fetched here, before any click handler that uses it (delete part,
        // onFinish) can run.
        clipManager = recorder.getClipManager();
        clipManager.setMaxDuration(MAX_RECORD_TIME);
        clipManager.setMinDuration(MIN_RECORD_TIME);

        setVideoQuality();
        recorder.setShutterSound(true);//设置拍照音效
        recorder.setGop(mGop);//设置视频质量，控制GOP大小，与码率/清晰度有关(GOP越大，码率越小)
        recorder.setFocusMode(0);//设置对焦模式：0：手动（点击聚焦），1：自动（连续聚焦）
        //只有一个摄像头时，无法切换
        cameraType = recorder.getCameraCount() == 1 ? CameraType.BACK : cameraType;
        recorder.setCamera(cameraType);
        recorder.setBeautyStatus(true);//设置美颜

        recorder.setDisplayView(recorderPreview);


        // The detector is created only here, so startPreview turns on orientation tracking only
        // after setRecorder.
        initOrientationDetector();

        //设置录制回调
        setRecorderBackCall();

        setFrameCallback();

        setFaceTrackModePath();

        //设置视频高宽比例
        setRatioModel(mRatioModel);
    }


    /**
     * 设置视频质量
     */
    public void setVideoQuality() {
        // The config flag defaults to true, giving SSD; false drops the quality to SD.
        boolean isHighQuality = ConfigService.getBooleanValue("config_record_hd", true);
        recorder.setVideoQuality(isHighQuality ? VideoQuality.SSD : VideoQuality.SD);
    }

    /**
     * 设置比例模式
     *
     * @param ratio
     */
    public void setRatioModel(int ratio) {
        // Computes the preview's width, height and top margin for the chosen ratio, applies them
        // to the SurfaceView, and passes the same size to resizePreviewSize so the rendered
        // picture matches the view.
        int screenWidth = ScreenUtils.getRealWidth(mContext);
        int previewHeight = 0;
        LayoutParams layoutParams = new LayoutParams(screenWidth, previewHeight);

        int reserveHeight = 0;
        switch (ratio) {
            case 0:
                //3:4
                reserveHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alivc_record_focus_rect);
                // 3:4 from the screen width; a 1080-pixel-wide screen gives a 1440-pixel-high
                // preview, pushed down by the focus-rect dimension.
                previewHeight = screenWidth * 4 / 3;

                break;
            case 1:
                //1:1
                reserveHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alivc_record_title_height);
                // Square preview, offset by the title-height dimension.
                previewHeight = screenWidth;
                break;
            case 2:
                //9:16
                int screenHeight = ScreenUtils.getRealHeight(mContext);

                // 0.5625 is 9/16. A 1080x1920 screen (ratio 0.5625) takes the first branch: 1080
                // wide and 1920 high. A 1080x2340 screen (about 0.46) takes the second branch:
                // height 2340 and width 2340*9/16 = 1316, centred. This case adds no top margin.
                if ((float) screenWidth / (float) screenHeight >= 0.5625f) {
                    previewHeight = screenWidth * 16 / 9;
                    layoutParams.width = screenWidth;
                } else {
                    //全面屏处理
                    previewHeight = screenHeight;
                    layoutParams.width = screenHeight * 9 / 16;
                }
                Log.e("RealHeight", "height:" + screenHeight + "width:" + screenWidth);


                //居中显示
                layoutParams.gravity = Gravity.CENTER;
                break;
            // Any other value also gives 9:16 from the screen width, but with no centring and no
            // top margin.
            default:
                //9:16
                previewHeight = screenWidth * 16 / 9;
                break;
        }
        // The params were created with height 0, so the height from the switch must be applied
        // here before the view is resized.
        layoutParams.height = previewHeight;
        layoutParams.setMargins(0, reserveHeight, 0, 0);

        recorderPreview.setLayoutParams(layoutParams);
        //控制预览显示的比例
        recorder.resizePreviewSize(layoutParams.width, layoutParams.height);
    }

    /**
     * 是否水平翻转
     */
    public void setVideoFlipH() {
        // Reads a config flag that defaults to false and passes it straight to the recorder.
        boolean isFlip = ConfigService.getBooleanValue("config_record_flip", false);
        recorder.setVideoFlipH(isFlip);
    }


    /**
     * Runs on a background thread and checks recorder again inside, because the work runs later;
     * the model directory comes from RecordCommon, and up to two faces are tracked.
     */
    public void setFaceTrackModePath() {
        //启动内置人脸检测功能
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                String faceTrackModePath = RecordCommon.getFaceModelDir(getContext());
                //设置动图等特效参数：开启内置人脸检测功能
                if (recorder != null) {
                    recorder.needFaceTrackInternal(true);
                    recorder.setFaceTrackInternalModelPath(faceTrackModePath);
                    recorder.setFaceTrackInternalMaxFaceCount(2);//设置多人脸参数
                }
            }
        });
    }


    /**
     * onFrameBack only stores the latest frame buffer and size; the texture callback consumes
     * them.
     */
    private void setFrameCallback() {
        recorder.setOnFrameCallback(new OnFrameCallBack() {
            @Override
            public void onFrameBack(byte[] bytes, int i, int i1, Camera.CameraInfo cameraInfo) {
                frameBytes = bytes;
                frameWidth = i;
                frameHeight = i1;
            }

            @Override
            public void openFailed() {

            }

            @Override
            public Camera.Size onChoosePreviewSize(List<Camera.Size> list, Camera.Size size) {
                return null;
            }
        });


        // Returns the texture the recorder renders next. When raceManager is null, the input
        // texture passes through unchanged; otherwise the draw result replaces it, using the
        // cached frame, the current camera type and rotation, and a frame counter that goes up
        // once per processed frame.
        recorder.setOnTextureIdCallback(new OnTextureIdCallBack() {
            @Override
            public int onTextureIdBack(int tex, int w, int h, float[] floats) {
                int textureId = tex;
                if (raceManager != null) {
                    isRaceDrawed = true;
                    textureId = raceManager.draw(frameBytes, mFuImgNV21Bytes, tex, frameWidth, frameHeight, mFrameId++, recorderControlView.getCameraType().getType(), rotation);
                }
                return textureId;
            }

            @Override
            public int onScaledIdBack(int i, int i1, int i2, float[] floats) {
                return i;
            }

            @Override
            public void onTextureDestroyed() {
                // Release is skipped unless at least one frame went through raceManager.
                if (raceManager != null && isRaceDrawed) {
                    raceManager.release();
                }
            }
        });
    }


    /**
     * Counter passed to raceManager.draw and incremented after each call.
     */
    private int mFrameId = 0;

    /**
     * Each orientation change recomputes rotation and pushes it to the recorder; startPreview
     * enables the detector and stopPreview disables it.
     */
    private void initOrientationDetector() {
        orientationDetector = new OrientationDetector(getContext().getApplicationContext());
        orientationDetector.setOrientationChangedListener(new OrientationDetector.OrientationChangedListener() {

            @Override
            public void onOrientationChanged() {
                rotation = getCameraRotation();
                recorder.setRotation(rotation);
            }
        });

    }



    /**
     * Full-size overlay; onSingleTapUp shows it and moves it to the tap point.
     */
    private void initFocusView() {
        mFocusView = new FocusView(getContext());
        mFocusView.setPadding(10, 10, 10, 10);
        addSubView(mFocusView);
    }


    /**
     * 根据设备方向和摄像头朝向计算录制旋转角度
     */
    private int getCameraRotation() {
        // Device orientation is mapped to a rotation: 45–134 gives 180, 135–224 gives 270, 225–314
        // gives 0, and anything else (including 0–44, 315–359 or negative values) keeps 90. For
        // the front camera every non-zero result is mirrored as 360 minus the value, so
        // orientation 0 gives 270 and orientation 180 gives 90. The facing is looked up from the
        // cameraType field, which onClickChangeCamera keeps current.
        int orientation = orientationDetector.getOrientation();
        int rotation = 90;
        if (orientation >= 45 && orientation < 135) {
            rotation = 180;
        }
        if (orientation >= 135 && orientation < 225) {
            rotation = 270;
        }
        if (orientation >= 225 && orientation < 315) {
            rotation = 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraType.getType(), info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (rotation != 0) {
                rotation = 360 - rotation;
            }
        }
        return rotation;
    }




    /**
     * Built only once; when the countdown ends, its action depends on the control view's current
     * status.
     */
    private void initCountDownView() {

        if (countDownView == null) {
            countDownView = new CameraCountDownView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            //居中显示
            layoutParams.gravity = Gravity.CENTER;
            addView(countDownView, layoutParams);
            countDownView.setOnCountDownFinishListener(new CameraCountDownView.OnCountDownFinishListener() {
                @Override
                public void onFinish() {
                    RecordStatus recordStaus = recorderControlView.getRecordStatus();
                    // TAKEPHOTO shoots a photo. READY or PAUSE starts a clip, and only a
                    // successful start hides the mask and moves the status to RECORDING. Any other
                    // status does nothing.
                    if (recordStaus == RecordStatus.TAKEPHOTO) {
                        recorder.takePhoto(true);

                    } else if (recordStaus == RecordStatus.READY || recordStaus == RecordStatus.PAUSE) {
                        if (startRecord()) {
                            maskView.setVisibility(GONE);
                            recorderControlView.setRecordStatus(RecordStatus.RECORDING);
                        }
                    }

                }
            });
        }
    }

    /**
     * Routes every control-view action. Record start, pause and finish return booleans that tell
     * the control view whether the action was taken.
     */
    private void setControlViewClickListener() {
        recorderControlView.setOnControlViewClickListener(new RecorderControlView.ControlViewClickListener() {


            @Override
            public void onClickBack() {
                recorderCallBack.closeActivity();
            }

            @Override
            public void onTakePhoto() {
                recorder.takePhoto(true);
            }

            @Override
            public void onClickFilter() {

            }

            @Override
            public void onClickFinish() {
                if (recorderCallBack != null) {
                    recorderCallBack.goPublishActivity();
                }
            }

            // The mask is hidden before startRecord, and its result (false for low storage, no
            // recorder, or a stop still pending) is returned to the control view.
            @Override
            public boolean onRecordStart() {
                maskView.setVisibility(GONE);
                return startRecord();
            }

            // isPause is set before stopping, so the onComplete that follows does not call
            // finishRecording.
            @Override
            public boolean onRecordPause() {
                isPause = true;
                maskView.setVisibility(VISIBLE);
                return stopRecord();
            }

            // Refused while a stop is still pending. If paused, the last clip has already
            // completed, so the session is finished at once. Otherwise the running clip is stopped
            // and the flag set; its onComplete then sees isPause false and calls finishRecording.
            @Override
            public boolean onRecordFinish() {
                if (!isStopToCompleteDuration) {
                    if (isPause) {
                        recorder.finishRecording();
                    } else {
                        isPause = false;
                        maskView.setVisibility(VISIBLE);
                        isStopToCompleteDuration = true;
                        recorder.stopRecording();
                    }

                    return true;
                }
                return false;
            }

            //切换摄像头
            @Override
            public void onClickChangeCamera() {
                if (recorder != null) {
                    // switchCamera returns an int that is matched against each CameraType's
                    // getType; if none matches, cameraType is left as it was. Back camera plus
                    // flash ON turns the torch back on.
                    int num = recorder.switchCamera();
                    for (CameraType cameraType1 : CameraType.values()) {
                        if (cameraType1.getType() == num) {
                            cameraType = cameraType1;
                        }
                    }
                    if (recorderControlView != null) {
                        recorderControlView.setCameraType(cameraType);
                        if (recorderControlView.getFlashType() == FlashType.ON && recorderControlView.getCameraType() == CameraType.BACK) {
                            recorder.setLight(FlashType.TORCH);
                        }
                    }
                }
            }

            @Override
            public void onClickBeauty() {
                beautyDialog.show(getFragmentManager(), "BeautyDialog");
            }

            @Override
            public void onClickTimeDown() {
                //录制过程中不会重启倒计时
                if (isStopToCompleteDuration) {
                    return;
                }
                countDownView.start();
            }

            @Override
            public void onClickLightning(FlashType flashType) {
                // The control view's flash type is matched to the enum by its string form and
                // applied; then, with the back camera and flash ON, it is replaced by TORCH.
                if (recorder != null) {
                    for (FlashType type : FlashType.values()) {
                        if (flashType.toString().equals(type.toString())) {
                            recorder.setLight(type);
                        }
                    }
                }
                //前置摄像头不能打开闪光灯
                if (recorderControlView.getFlashType() == FlashType.ON && recorderControlView.getCameraType() == CameraType.BACK) {
                    recorder.setLight(FlashType.TORCH);
                }
            }

            @Override
            public void onClickPaster() {
                pasterDialog.show(getFragmentManager(), "PasterDialog");
            }

            @Override
            public void onClickDeletePart() {
                //删除上一次录制片段
                clipManager.deletePart();
                // Once the last part is deleted, the control view goes back to READY, because
                // nothing is left to finish.
                if (clipManager.getPartCount() == 0) {
                    recorderControlView.setRecordStatus(RecordStatus.READY);
                }
            }

            @Override
            public void onClickRatio(int ratio) {
                // Stored so that a later setRecorder applies the same ratio through initRecorder.
                mRatioModel = ratio;
                setRatioModel(ratio);
            }

            @Override
            public void onClickSetting() {
                if (recorderCallBack != null) {
                    recorderCallBack.goRecordSettingActivity();
                }
            }

            @Override
            public void onClickAlbum() {
                if (recorderCallBack != null) {
                    recorderCallBack.goPublishActivity();
                }
            }
        });

    }

    /**
     * Returns the support FragmentManager only when the view's context is a FragmentActivity, and
     * null otherwise.
     */
    private FragmentManager getFragmentManager() {
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager();
        }
        return null;
    }


    /**
     * 开始录制
     */
    private boolean startRecord() {
        // The storage check comes before the recorder and pending-stop checks: when SDFreeSize
        // reports below 50000000, the user sees a toast and nothing starts.
        if (CommonUtil.SDFreeSize() < 50000000) {
            ToastUtils.show(getContext(), "内存空间不足");
            return false;
        }

        if (recorder == null || isStopToCompleteDuration) {
            return false;
        }
        // Each clip gets its own output file: the application's save path plus a name formatted
        // with the "VID" prefix.
        String output = MyApplication.getInstance().getPhotoSavePath() + MediaManager.formatFileName("VID");
        recorder.setOutputPath(output);
        recorder.startRecording();
        isPause = false;

        return true;
    }

    /**
     * 暂停视频录制
     */
    private boolean stopRecord() {
        // Sets the pending-stop flag before stopRecording, so that start, countdown and finish are
        // refused until onComplete clears it.
        if (recorder != null && !isStopToCompleteDuration) {
            isStopToCompleteDuration = true;
            //暂停录制
            recorder.stopRecording();

            return true;
        }
        return false;
    }


    /**
     * Ties the recorder's lifecycle events to the flags above and sends results to
     * recorderCallBack.
     */
    private void setRecorderBackCall() {

        recorder.setRecordCallBack(new RecordCallback() {
            @Override
            public void onInitReady() {
                Log.i(TAG, "onInitReady");
            }

            @Override
            public void onDrawReady() {

            }

            @Override
            public void onPictureDataBack(byte[] data) {

            }

            @Override
            public void onPictureBack(final Bitmap bitmap) {
                // The file name and path are fixed on the callback thread. The JPEG is written on
                // a background thread, and only a successful write is reported, on the UI thread;
                // an IOException is only printed.
                final String imgName = MediaManager.formatFileName("IMG");
                final String imgPath = MyApplication.getInstance().getPhotoSavePath() + imgName;
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = false;
                        try {
                            result = BitmapUtil.generateFileFromBitmap(bitmap, imgPath, "jpg");
                            if (result) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (recorderCallBack != null) {
                                            recorderCallBack.recordTakePhoto(imgPath);

                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onComplete(boolean validClip, long clipDuration) {
                // Ends the pending stop. A finish that was not preceded by a pause then completes
                // the session here.
                isStopToCompleteDuration = false;
                Log.e("wz", "b=" + validClip + "  onComplete:" + clipDuration);
                if (!isPause) {
                    recorder.finishRecording();
                }
            }

            @Override
            public void onProgress(long duration) {

            }

            @Override
            public void onMaxDuration() {
                Log.i(TAG, "onMaxDuration");
            }

            @Override
            public void onError(int errorCode) {
                Log.e(TAG, "onError:" + errorCode);
            }

            @Override
            public void onFinish(final String outputPath) {
                // Resets isPause and deletes every part so the next session starts empty, then
                // delivers the output path on the UI thread.
                isPause = false;
                Log.e("wz", "onFinish:" + outputPath);
                clipManager.deleteAllPart();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recorderCallBack != null) {
                            recorderCallBack.recordFinish(outputPath);
                        }
                    }
                });
            }
        });
    }


    /**
     * Orientation tracking starts only when the detector exists (after setRecorder) and the device
     * can report orientation.
     */
    public void startPreview() {
        if (recorder != null) {
            recorder.startPreview();
        }
        if (orientationDetector != null && orientationDetector.canDetectOrientation()) {
            orientationDetector.enable();
        }
    }

    /**
     * A back-camera flash left ON is reset to OFF in the control view, so the torch state is not
     * carried over when preview resumes.
     */
    public void stopPreview() {
        if (recorder != null) {
            recorder.stopPreview();
        }
        if (recorderControlView != null && recorderControlView.getFlashType() == FlashType.ON && recorderControlView.getCameraType() == CameraType.BACK) {
            recorderControlView.setFlashType(FlashType.OFF);
        }
        if (orientationDetector != null) orientationDetector.disable();
    }

    /**
     * Finishes any running session before destroying the recorder; the control view is destroyed
     * only when a recorder was set. The orientation listener is cleared either way.
     */
    public void destroy() {
        if (recorder != null) {
            recorder.finishRecording();
            recorder.destroy();
            recorderControlView.destroy();
        }

        if (orientationDetector != null) {
            orientationDetector.setOrientationChangedListener(null);
        }
    }


    /**
     * Passes the media list straight to the control view to refresh its album thumbnail.
     */
    public void refreshAlbumIcon(List<MediaBean> data) {

        recorderControlView.updateAlbumIcon(data);
    }

    public void setOnRecorderCallBack(OnRecorderCallBack onRecorderCallBack) {
        this.recorderCallBack = onRecorderCallBack;
    }

    /**
     * Implemented by the host screen. recordFinish and recordTakePhoto are posted to the UI
     * thread; the navigation methods are called directly from click handlers.
     */
    public interface OnRecorderCallBack {

        //完成拍摄
        void recordFinish(String filePath);

        //完成拍照
        void recordTakePhoto(String filePath);

        //跳转到列表界面
        void goPublishActivity();

        //跳转到设置界面
        void goRecordSettingActivity();

        //关闭Activity
        void closeActivity();
    }
}
