/*
 * Composite view that inflates a layout holding an image, a text view and a button, and uses the
 * button to drive a 15-second horizontal slide of the text. Every constructor path ends in
 * initView, which inflates the layout, looks up the children, builds the animator and then wires
 * the click handler, so the animator exists before any click can reach it. Successive clicks
 * start, pause and resume the one animator, and the image is visible only while the animation is
 * paused.
 */
package com.norteren.yun.activity.test;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.yun.R;

public class CustomAnimatorView extends LinearLayout {


    ImageView image;
    TextView text;
    Button button;
    /**
     * Built once in initAnimatorAndSet and reused by every click, so pausing and resuming continue
     * the same run rather than starting a new one.
     */
    ObjectAnimator animator;


    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    /**
     * The one- and two-argument constructors chain to the three-argument one, so initView runs
     * exactly once whichever constructor creates the view.
     */
    public CustomAnimatorView(Context context) {
        this(context,null);
    }

    public CustomAnimatorView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Passing this with attachToRoot true adds the inflated children under this layout, which
        // is why the findViewById calls below, made on this view, can find them.
        LayoutInflater.from(context).inflate(R.layout.test_contom_view, this,true);
        image = (ImageView)findViewById(R.id.image);
        text = (TextView)findViewById(R.id.animatorView);
        button =(Button)findViewById(R.id.brn);

        initAnimatorAndSet();
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not started yet (or finished, which clears isStarted) leads to hiding the image
                // and starting from translationX 0. Started and paused leads to hiding the image
                // and resuming. Running leads to showing the image and pausing.
                if(!animator.isStarted()){
                    image.setVisibility(View.INVISIBLE);
                    animator.start();
                } else{
                    if(animator.isPaused()){
                        image.setVisibility(View.INVISIBLE);
                        animator.resume();
                    }else{
                        image.setVisibility(View.VISIBLE);
                        animator.pause();
                    }
                }
            }
        });
    }

    private void addSurView(ImageView imageView){

    }



    private void initAnimatorAndSet(){
        // Moves the text's translationX from 0 to a fixed 1080 pixels over 15000 ms, whatever the
        // width of this view.
        animator = ObjectAnimator.ofFloat(text, "translationX", 0, 1080).setDuration(15000);
        // The listener body is empty, so per-frame movement comes only from the property animation
        // itself.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

    }
}
