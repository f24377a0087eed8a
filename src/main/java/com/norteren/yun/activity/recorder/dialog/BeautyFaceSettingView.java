/*
 * A pager page of six face-adjustment items that act as a single-choice group. A tap deselects the
 * previous item, selects the tapped one, maps its id to a BeautyFaceEnum value, and reports that
 * value to an optional listener. Item 1 starts out selected, but no value exists or is reported
 * until the user taps.
 */
package com.norteren.yun.activity.recorder.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norteren.yun.R;
import com.norteren.yun.activity.recorder.face.BeautyFaceEnum;

public class BeautyFaceSettingView extends FrameLayout implements View.OnClickListener {
    /**
     * The one item currently shown as selected. Swapping it on every tap keeps at most one item
     * selected.
     */
    View selectView1;
    /**
     * Null until the first tap, then holds the value of the most recently tapped item.
     */
    private BeautyFaceEnum beautyFace;

    private OnBeautyFaceItemClickListener onBeautyFaceItemClickListener;
    public BeautyFaceSettingView(Context context) {
        this(context,null);
    }

    public BeautyFaceSettingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BeautyFaceSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.beauty_dialog_pager_view1,this);
        initView();
    }

    private void initView() {
        findViewById(R.id.beauty_face_1).setSelected(true);
        // the initially selected item must be deselected on the first click elsewhere
        selectView1=findViewById(R.id.beauty_face_1);
        findViewById(R.id.beauty_face_1).setOnClickListener(this);
        findViewById(R.id.beauty_face_2).setOnClickListener(this);
        findViewById(R.id.beauty_face_3).setOnClickListener(this);
        findViewById(R.id.beauty_face_4).setOnClickListener(this);
        findViewById(R.id.beauty_face_5).setOnClickListener(this);
        findViewById(R.id.beauty_face_6).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case follows the same steps: deselect the old item, select the tapped one,
        // remember it, and map beauty_face_n to Face_n. Tapping the item that is already selected
        // runs the same steps and reports it again.
        switch (v.getId()){
            case R.id.beauty_face_1:
                if (selectView1!=null) selectView1.setSelected(false);
                v.setSelected(true);
                selectView1 = v;
                beautyFace=BeautyFaceEnum.Face_1;
                break;
            case R.id.beauty_face_2:
                if (selectView1!=null) selectView1.setSelected(false);
                v.setSelected(true);
                selectView1=v;
                beautyFace=BeautyFaceEnum.Face_2;
                break;
            case R.id.beauty_face_3:
                if (selectView1!=null) selectView1.setSelected(false);
                v.setSelected(true);
                selectView1=v;
                beautyFace=BeautyFaceEnum.Face_3;
                break;
            case R.id.beauty_face_4:
                if (selectView1!=null) selectView1.setSelected(false);
                v.setSelected(true);
                selectView1=v;
                beautyFace=BeautyFaceEnum.Face_4;
                break;
            case R.id.beauty_face_5:
                if (selectView1!=null) selectView1.setSelected(false);
                v.setSelected(true);
                selectView1=v;
                beautyFace=BeautyFaceEnum.Face_5;
                break;
            case R.id.beauty_face_6:
                if (selectView1!=null) selectView1.setSelected(false);
                v.setSelected(true);
                selectView1=v;
                beautyFace=BeautyFaceEnum.Face_6;
                break;
        }
        // Runs after every tap, including a repeat of the same item, so the receiver sees each
        // tap.
        if (onBeautyFaceItemClickListener!=null){
            onBeautyFaceItemClickListener.onItemClick(beautyFace);
        }
    }

    /**
     * BeautyDialog sets this to record the chosen item for its seek bar.
     */
    public void setOnBeautyFaceItemClickListener(OnBeautyFaceItemClickListener onBeautyFaceItemClickListener) {
        this.onBeautyFaceItemClickListener = onBeautyFaceItemClickListener;
    }

    public interface OnBeautyFaceItemClickListener{
        void onItemClick(BeautyFaceEnum beautyFaceEnum);
    }
}
