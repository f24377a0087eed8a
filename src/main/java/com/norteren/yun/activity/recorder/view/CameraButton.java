/*
 * A round camera shutter view that draws one of four looks chosen by its RecordStatus and, while
 * recording or paused, a progress arc driven by a linear ValueAnimator sweeping 0 to 360 degrees
 * over maxTimeLength seconds. Callers switch modes with takePhoto, recordVideo, start, pause,
 * resume, deleteLast, stop and cancel; each updates buttonStatus and requests a redraw, and onDraw
 * rebuilds sizes and paints from that status. The animator exists only after initAnimator or
 * setMaxTimeLength runs. Each pause records a segment boundary so deleteLast can roll the arc
 * back. Taps, whole elapsed seconds and natural completion are all reported to one listener.
 */
package com.norteren.yun.activity.recorder.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.norteren.lib.utils.DensityUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.enums.RecordStatus;

import java.util.ArrayList;
import java.util.List;

public class CameraButton extends View {

    /**
     * Refreshed from the view size on every draw by resetParams.
     */
    private float width;
    private float height;
    /**
     * Stroke width in pixels (3dp) for the ring, arc and markers; it also sets the gap between the
     * outer and inner circles.
     */
    private float circleWidth;
    private Paint outPaint;//最外层圆

    private float outRadius;
    private float innerRadius;
    private Paint inPaint;//内部填充
    private Paint progressPaint;//圆弧

    private RecordStatus buttonStatus = RecordStatus.TAKEPHOTO;
    /**
     * In seconds; the animator lasts maxTimeLength*1000 ms, so 60 gives 60000 ms, about 6 degrees
     * per second.
     */
    private int maxTimeLength = 60;
    private RectF progressRect;
    /**
     * Sweep in degrees of each short marker arc drawn at a pause boundary.
     */
    private float recordPointWidth = 2;
    private Paint recordPaint;
    private ValueAnimator angleAnimator;
    private ValueAnimator timeAnimator;
    /**
     * Canvas angles start at 3 o'clock, so -90 starts the arc at the top.
     */
    private float startAngle = -90;
    /**
     * Parallel lists of sweep angle and play time at each pause; both start with a 0 entry that
     * deleteLast never removes, and they grow and shrink together.
     */
    private List<Float> anglePoints;
    private List<Long> timePoints;
    private float angleAnimatorStart = 0.0f;
    private float mSweepAngle;
    private float angleAnimatorEnd = 360f;
    /**
     * Last animator play time in ms; progress is the last whole second sent to onProgress.
     */
    private long currentPlayTime;
    private long progress;
    public CameraButton(Context context) {
        this(context,null);
    }

    public CameraButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        anglePoints=new ArrayList<>();
        anglePoints.add(0f);
        timePoints=new ArrayList<>();
        timePoints.add(0l);

        circleWidth = DensityUtil.dip2px(getContext(), 3);
        outPaint= new Paint();
        outPaint.setAntiAlias(true);

        inPaint= new Paint();
        inPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(circleWidth);
        progressRect = new RectF();

        recordPaint = new Paint();
        recordPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(circleWidth);

        // Must run during construction because onTouchEvent uses mDetector without a null check.
        touchListener();
    }

    /**
     * Builds a new animator from the current maxTimeLength; the constructors do not call it.
     */
    public void initAnimator(){
        angleAnimator = ValueAnimator.ofFloat(angleAnimatorStart, angleAnimatorEnd);
        // Replaces the range passed to ofFloat, so the sweep is always 0 to 360.
        angleAnimator.setFloatValues(0f,360f);
        angleAnimator.setDuration(maxTimeLength*1000);
        angleAnimator.setInterpolator(new LinearInterpolator());
        angleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                LogUtil.logd("animator","mSweepAngle="+mSweepAngle);
                mSweepAngle = (float) animator.getAnimatedValue();
                invalidate();
                currentPlayTime=animator.getCurrentPlayTime();

                // Integer division gives whole seconds, so onProgress fires once per second
                // change; play times 1999 then 2003 give a single call with 2.
                long currentSecond=currentPlayTime/1000;
                if (progress!=currentSecond){
                    progress = currentSecond;
                    LogUtil.logd("animator","time="+progress);
                    if (onButtonClickListener!=null){
                        onButtonClickListener.onProgress(progress);
                    }
                }
            }
        });
        // On cancel the animator calls onAnimationCancel before onAnimationEnd, so isCancel lets
        // the end handler tell a cancel from a finish; only a finish calls onFinish.
        angleAnimator.addListener(new AnimatorListenerAdapter() {
            boolean isCancel;
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The cancel made by resetAnimation lands here; flags are cleared and status and
                // boundaries are kept.
                if (isReset){
                    isReset=false;
                    isCancel=false;
                    return;
                }
                Log.i("wz", "onAnimationEnd isCancel=" + isCancel);
                // After a finish or cancel the button returns to READY and both boundary lists
                // shrink back to their single 0 entry.
                clearAnimation();
                buttonStatus=RecordStatus.READY;
                postInvalidate();
                anglePoints.clear();
                timePoints.clear();
                anglePoints.add(0f);
                timePoints.add(0l);
                if (onButtonClickListener!=null){
                    if (isCancel){
                        isCancel=false;
                    }else{
                        onButtonClickListener.onFinish();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                isCancel=true;
            }
        });
    }

    private boolean isReset;
    /**
     * isReset must be set before cancel because cancel runs the end handler at once, and that
     * handler checks the flag.
     */
    private void resetAnimation() {
        isReset = true;
        angleAnimator.cancel();
        angleAnimator.setCurrentPlayTime(currentPlayTime);
    }

    /**
     * Only single taps confirmed not to be the start of a double tap reach onClick.
     */
    private void touchListener(){
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onButtonClickListener!=null){
                    onButtonClickListener.onClick(CameraButton.this);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * Rebuilds the animator so the new duration takes effect.
     */
    public void setMaxTimeLength(int length){
        this.maxTimeLength=length;
        initAnimator();
    }

    /**
     * Cancelling a running animator runs the end handler first, which sets READY and clears
     * boundaries; the status set here then overrides it.
     */
    public void takePhoto(){
        if (angleAnimator!=null&&angleAnimator.isRunning()){
            angleAnimator.cancel();
        }
        buttonStatus=RecordStatus.TAKEPHOTO;
        postInvalidate();
    }

    public void recordVideo(){
        if (angleAnimator!=null&&angleAnimator.isRunning()){
            angleAnimator.cancel();
        }
        buttonStatus=RecordStatus.READY;
        postInvalidate();
    }

    public void start(){
        if (angleAnimator!=null){
            angleAnimator.start();
            buttonStatus=RecordStatus.RECORDING;
            postInvalidate();
        }
    }

    /**
     * The boundary is stored before pausing, so the PAUSE drawing shows a marker at the current
     * sweep.
     */
    public void pause(){
        if (angleAnimator!=null ){
            anglePoints.add(mSweepAngle);
            timePoints.add(currentPlayTime);
            angleAnimator.pause();
            buttonStatus=RecordStatus.PAUSE;
            postInvalidate();
        }
    }

    /**
     * Rolls back one segment. With anglePoints [0, 72, 144] and a 60 s maximum, 144 is dropped,
     * the sweep becomes 72, and play time becomes the matching stored 12000 ms. With only the 0
     * entry left, nothing happens.
     */
    public void deleteLast(){
        if (anglePoints.size()==1){
            return;
        }
        timePoints.remove(timePoints.size()-1);
        currentPlayTime=timePoints.get(timePoints.size()-1);
        anglePoints.remove(anglePoints.size()-1);
        mSweepAngle=anglePoints.get(anglePoints.size()-1);
        postInvalidate();
        resetAnimation();
    }

    public boolean isPause(){
        return angleAnimator.isPaused();
    }

    /**
     * A paused animator still counts as running, so it resumes; after resetAnimation's cancel it
     * is not running, so it starts again.
     */
    public void resume(){
        buttonStatus=RecordStatus.RECORDING;
        postInvalidate();
        if (angleAnimator.isRunning()){
            angleAnimator.resume();
        }else{
            angleAnimator.start();
        }
    }

    /**
     * end() completes the animation without setting isCancel, so the end handler calls onFinish.
     */
    public void stop(){
        if (angleAnimator!=null ){
            angleAnimator.end();
        }
        buttonStatus=RecordStatus.READY;
        postInvalidate();
    }

    /**
     * Sets isCancel through the cancel callback, so the end handler skips onFinish.
     */
    public void cancel(){
        if (angleAnimator!=null){
            angleAnimator.cancel();
        }
        buttonStatus=RecordStatus.READY;
        postInvalidate();
    }


    public RecordStatus getStutas(){
        return buttonStatus;
    }


    /**
     * Keeps the view square on its smaller side; 300 by 200 becomes 200 by 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width>height) {
            setMeasuredDimension(height,height);
        }else{
            setMeasuredDimension(width, width);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes and paints depend on both the view size and the status, so they are rebuilt before
        // every draw.
        resetParams();
        switch (buttonStatus){
            case TAKEPHOTO:
                canvas.drawCircle(width / 2, height / 2, outRadius, outPaint);
                canvas.drawCircle(width / 2, height / 2, innerRadius, inPaint);
                break;
            case READY:
                canvas.drawCircle(width / 2, height / 2, outRadius, outPaint);
                canvas.drawCircle(width / 2, height / 2, innerRadius, inPaint);
                break;
            case PAUSE:
                canvas.drawCircle(width / 2, height / 2, outRadius, outPaint);
                canvas.drawCircle(width / 2, height / 2, innerRadius, inPaint);
                canvas.drawArc(progressRect,startAngle, mSweepAngle, false, progressPaint);
                // The loop includes the 0 entry, so a marker always sits at the top; each angle is
                // shifted by -90 to match startAngle.
                for (int i = 0; i < anglePoints.size(); i++) {
                    canvas.drawArc(progressRect,anglePoints.get(i)-90, recordPointWidth, false, recordPaint);
                }
                break;
            case RECORDING:
                canvas.drawCircle(width / 2, height / 2, outRadius, outPaint);
                canvas.drawArc(progressRect,startAngle, mSweepAngle, false, progressPaint);
                // The inner circle becomes a rounded square whose side is a quarter of the view,
                // with corner radius width/16.
                canvas.drawRoundRect(new RectF(width / 2-width/8, height / 2-height/8, width / 2+width/8,height / 2+height/8),width/16,height/16, inPaint);
                break;
            default:
                canvas.drawCircle(width / 2, height / 2, outRadius, outPaint);
                canvas.drawCircle(width / 2, height / 2, innerRadius, inPaint);
                break;
        }
    }


    /**
     * For a 300 px view with circleWidth 9: radius 150, outRadius (150-4.5)/1.5 = 97, innerRadius
     * 97-18 = 79. RECORDING grows outRadius to 145.5 so the ring reaches the edge; PAUSE shrinks
     * the inner circle to 79*0.8 = 63.2.
     */
    private void resetParams() {
        width = getWidth();
        height = getHeight();
        float radius= Math.min(width,height) / 2f;
        outRadius = (radius - circleWidth / 2) / 1.5f;
        innerRadius= outRadius-2*circleWidth;
        switch (buttonStatus){
            case TAKEPHOTO:
                outPaint.setStyle(Paint.Style.STROKE);
                outPaint.setStrokeWidth(circleWidth);
                outPaint.setColor(Color.WHITE);

                inPaint.setStyle(Paint.Style.FILL);
                inPaint.setColor(Color.WHITE);
                break;
            case READY:
                outPaint.setStyle(Paint.Style.STROKE);
                outPaint.setStrokeWidth(circleWidth);
                outPaint.setColor(Color.WHITE);

                inPaint.setStyle(Paint.Style.FILL);
                inPaint.setColor(Color.parseColor("#94E7FF"));
                break;
            case PAUSE:
                outPaint.setStyle(Paint.Style.FILL);
                outPaint.setColor(Color.parseColor("#40ffffff"));

                inPaint.setColor(Color.parseColor("#94E7FF"));
                innerRadius=innerRadius*0.8f;

                progressPaint.setColor(Color.parseColor("#94E7FF"));
                // The rect's half-size is outRadius minus half the stroke, so the arc's stroke
                // stays inside the filled outer disc.
                progressRect.set(width/2+circleWidth/2-outRadius,  height/2+circleWidth/2-outRadius,  width/2-circleWidth/2+outRadius,  height/2-circleWidth/2+outRadius);
                recordPaint.setStyle(Paint.Style.STROKE);
                recordPaint.setStrokeWidth(circleWidth);
                recordPaint.setColor(Color.WHITE);
                break;
            case RECORDING:
                outRadius=outRadius*1.5f;
                outPaint.setStyle(Paint.Style.STROKE);
                outPaint.setStrokeWidth(circleWidth);
                outPaint.setColor(Color.parseColor("#66ffffff"));
                inPaint.setColor(Color.parseColor("#94E7FF"));
                progressPaint.setColor(Color.parseColor("#94E7FF"));
                // Inset by half the stroke so the full-size arc is not clipped at the view edge.
                progressRect.set(circleWidth / 2, circleWidth / 2, width - circleWidth / 2, height - circleWidth / 2);
                break;

            default:
                outPaint.setStyle(Paint.Style.STROKE);
                outPaint.setStrokeWidth(circleWidth);
                outPaint.setColor(Color.WHITE);

                inPaint.setStyle(Paint.Style.FILL);
                inPaint.setColor(Color.WHITE);
                break;
        }
    }
    private GestureDetectorCompat mDetector;

    /**
     * Returning true claims every event, so the detector sees each complete tap sequence.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.mDetector.onTouchEvent(event);
        return true;
    }

    OnButtonClickListener onButtonClickListener;

    public void setOnTouchClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener=onButtonClickListener;
    }

    /**
     * onProgress receives whole elapsed seconds; onFinish fires only when the animation finishes
     * without a cancel.
     */
    public interface OnButtonClickListener{
        void onClick(View v);
        void onProgress(long progress);
        void onFinish();
    }
}
