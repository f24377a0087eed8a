/*
 * A pager page of six makeup items that act as a single-choice group, each tied to a preset in the
 * shared BeautyShapeConstants.BEAUTY_MAP. A tap deselects the previous item, selects the tapped
 * one, looks up the preset by the item's zero-based index, and passes the listener first the
 * preset and then that index. Item 1 starts out selected, but nothing is reported until a tap. The
 * listener is called without a null check, so it must be set before any tap.
 */
package com.norteren.yun.activity.recorder.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norteren.yun.R;
import com.norteren.yun.activity.recorder.race.BeautyShapeConstants;
import com.norteren.yun.activity.recorder.race.BeautyShapeParams;

import java.util.Map;

public class BeautyMakeupSettingView extends FrameLayout implements View.OnClickListener {
    /**
     * The one item currently shown as selected, replaced on each tap so that only one stays
     * highlighted.
     */
    View selectView2;
    private OnMakeupParamsChangeListener makeupParamsChangeListener;

    /**
     * Keys 0 to 5 correspond to beauty_makeup_1 through beauty_makeup_6.
     */
    Map<Integer,BeautyShapeParams> beautyMap;
    public BeautyMakeupSettingView(Context context) {
        this(context,null);
    }

    public BeautyMakeupSettingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BeautyMakeupSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.beauty_dialog_pager_view2,this);
        initView();
        // The map is assigned after initView, which only registers click handlers, so it is in
        // place before any click can arrive.
        beautyMap = BeautyShapeConstants.BEAUTY_MAP;
    }

    private void initView() {
        findViewById(R.id.beauty_makeup_1).setSelected(true);
        // the initially selected item must be deselected on the first click elsewhere
        selectView2=findViewById(R.id.beauty_makeup_1);
        findViewById(R.id.beauty_makeup_1).setOnClickListener(this);
        findViewById(R.id.beauty_makeup_2).setOnClickListener(this);
        findViewById(R.id.beauty_makeup_3).setOnClickListener(this);
        findViewById(R.id.beauty_makeup_4).setOnClickListener(this);
        findViewById(R.id.beauty_makeup_5).setOnClickListener(this);
        findViewById(R.id.beauty_makeup_6).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Item n maps to key and position n-1. For example, beauty_makeup_3 looks up
        // beautyMap.get(2) and then reports position 2. If a key is absent, Map.get returns null
        // and that null is passed on as the preset.
        switch (v.getId()){
            case R.id.beauty_makeup_1:
                if (selectView2!=null)selectView2.setSelected(false);
                v.setSelected(true);
                selectView2=v;
                BeautyShapeParams beautyShapeParams = beautyMap.get(0);
                // The preset goes out before the position in every case, so a receiver handling
                // the position can assume the preset for that item has already been delivered.
                makeupParamsChangeListener.onParamsChange(beautyShapeParams);
                makeupParamsChangeListener.onItemPosition(0);
                break;
            case R.id.beauty_makeup_2:
                if (selectView2!=null)selectView2.setSelected(false);
                v.setSelected(true);
                selectView2=v;
                makeupParamsChangeListener.onParamsChange(beautyMap.get(1));
                makeupParamsChangeListener.onItemPosition(1);
                break;
            case R.id.beauty_makeup_3:
                if (selectView2!=null)selectView2.setSelected(false);
                v.setSelected(true);
                selectView2=v;
                makeupParamsChangeListener.onParamsChange(beautyMap.get(2));
                makeupParamsChangeListener.onItemPosition(2);
                break;
            case R.id.beauty_makeup_4:
                if (selectView2!=null)selectView2.setSelected(false);
                v.setSelected(true);
                selectView2=v;
                makeupParamsChangeListener.onParamsChange(beautyMap.get(3));
                makeupParamsChangeListener.onItemPosition(3);
                break;
            case R.id.beauty_makeup_5:
                if (selectView2!=null)selectView2.setSelected(false);
                v.setSelected(true);
                selectView2=v;
                makeupParamsChangeListener.onParamsChange(beautyMap.get(4));
                makeupParamsChangeListener.onItemPosition(4);
                break;
            case R.id.beauty_makeup_6:
                if (selectView2!=null)selectView2.setSelected(false);
                v.setSelected(true);
                selectView2=v;
                makeupParamsChangeListener.onParamsChange(beautyMap.get(5));
                makeupParamsChangeListener.onItemPosition(5);
                break;
        }
    }

    /**
     * BeautyDialog registers its forwarder here while building its pages.
     */
    public void setOnMakeupParamsChangeListener(OnMakeupParamsChangeListener onMakeupParamsChangeListener) {
        this.makeupParamsChangeListener = onMakeupParamsChangeListener;
    }

    /**
     * 美妆参数监听
     */
    public interface OnMakeupParamsChangeListener{
        void onParamsChange(BeautyShapeParams beautyShapeParams);

        void onItemPosition(int position);
    }
}
