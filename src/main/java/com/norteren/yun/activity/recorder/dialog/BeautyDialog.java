/*
 * A bottom dialog that holds two swipeable pages, face adjustments and makeup presets, under a
 * two-tab indicator, plus a seek bar that edits face parameters. Tapping a face item on the first
 * page records which parameter the bar controls. Moving the bar then writes its progress into one
 * shared BeautyParams object and hands that object to the registered listener. Makeup taps on the
 * second page are forwarded straight to the same listener. Tab clicks and page changes keep
 * beautyMode matched to the visible page, and the bar only acts while the face page is showing.
 */
package com.norteren.yun.activity.recorder.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.norteren.lib.dialog.BaseBottomDialog;
import com.norteren.lib.utils.DensityUtil;
import com.norteren.yun.R;
import com.norteren.yun.activity.recorder.face.BeautyFaceEnum;
import com.norteren.yun.activity.recorder.face.BeautyParams;
import com.norteren.yun.activity.recorder.race.BeautyShapeParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BeautyDialog extends BaseBottomDialog {

    private ViewPager viewPager;
    private MagicIndicator indicator;
    //当前seekbar进度
    int mProgress;
    int currItem;
    int currBeautyFaceItem;
    private OnParamsChangeClickListener onParamsChangeClickListener;
    /**
     * Stays null until the face page reports its first tap, even though that page shows item 1 as
     * selected from the start.
     */
    private BeautyFaceEnum currFaceEnum;
    /**
     * One instance is changed in place on every progress event, so the listener receives the same
     * object each time. Fields not touched by the current item keep their earlier values.
     */
    private BeautyParams beautyParams;
    //美颜
    private final int BEAUTY_FACE=1;
    //美妆
    private final int BEAUTY_MAKEUP=2;
    //当前模式
    private int beautyMode=BEAUTY_FACE;

    private Map<Integer,Integer> paramsMap=new HashMap<Integer, Integer>();

    /**
     * 美颜参数监听
     */
    public interface OnParamsChangeClickListener {

        /**
         * 美颜美型参数
         * @param beautyParams
         */
        void onFaceParamsChange(BeautyParams beautyParams);

        /**
         * Receives the preset that the makeup page looked up for the tapped item, unchanged.
         */
        void onBeautyMakeupParamsChange(BeautyShapeParams beautyShapeParams);

        /**
         * Receives the tapped makeup item's index, 0 to 5, right after its preset.
         */
        void onItemPosition(int position);
    }

    @Override
    protected void initView(View view) {
        // A fresh object is made on each initView, so any values set earlier are not carried into
        // the new view.
        beautyParams=new BeautyParams();
        SeekBar seekBar = view.findViewById(R.id.seek_bar);
        ImageView ivCircleBack = view.findViewById(R.id.iv_circle_back);
        indicator = view.findViewById(R.id.tab_indicator);
        viewPager = view.findViewById(R.id.view_pager);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = progress;
                // no face item chosen yet: nothing to adjust
                if (beautyMode==BEAUTY_FACE && currFaceEnum!=null){
                    // Face_1 resets all values and ignores the progress, while each other item
                    // writes the progress into one field. For example, with Face_3 chosen and the
                    // bar at 40, beautyWhite becomes 40 and buffing, slim face and the others keep
                    // their values. Picking another item does not move the bar, so the newly
                    // chosen field changes only on the next progress event.
                    switch (currFaceEnum) {
                        case Face_1:
                            beautyParams.clear();
                            break;
                        case Face_2:
                            beautyParams.beautyBuffing = mProgress;
                            break;
                        case Face_3:
                            beautyParams.beautyWhite = mProgress;
                            break;
                        case Face_4:
                            beautyParams.beautySlimFace = mProgress;
                            break;
                        case Face_5:
                            beautyParams.beautyBigEye = mProgress;
                            break;
                        case Face_6:
                            beautyParams.beautyRuddy = mProgress;
                            break;
                    }
                    // The listener is optional on this path, and nothing is sent while it is
                    // unset.
                    if (onParamsChangeClickListener!=null){
                        onParamsChangeClickListener.onFaceParamsChange(beautyParams);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Both setup calls use the viewPager and indicator fields found above, so they must run
        // after those lookups.
        initViewPager();
        initIndicatorNavigator();
    }

    private void initViewPager() {
        List<View> views=new ArrayList<>();
        // Page order matters: index 0 is the face page and index 1 is the makeup page. This
        // matches tabData and the index-to-beautyMode mapping below.
        BeautyFaceSettingView beautyFaceSettingView=new BeautyFaceSettingView(getContext());
        BeautyMakeupSettingView beautyMakeupSettingView=new BeautyMakeupSettingView(getContext());
        views.add(beautyFaceSettingView);
        views.add(beautyMakeupSettingView);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        beautyFaceSettingView.setOnBeautyFaceItemClickListener(new BeautyFaceSettingView.OnBeautyFaceItemClickListener() {
            @Override
            public void onItemClick(BeautyFaceEnum beautyFaceEnum) {
                // This only records the choice. The listener hears nothing until the seek bar
                // moves.
                currFaceEnum=beautyFaceEnum;
            }
        });
        beautyMakeupSettingView.setOnMakeupParamsChangeListener(new BeautyMakeupSettingView.OnMakeupParamsChangeListener() {
            @Override
            public void onParamsChange(BeautyShapeParams beautyShapeParams) {
                // The makeup path calls the dialog's listener without a null check, so
                // setOnParamsChangeClickListener must be called before makeup items are tapped.
                onParamsChangeClickListener.onBeautyMakeupParamsChange(beautyShapeParams);
            }

            @Override
            public void onItemPosition(int position) {
                onParamsChangeClickListener.onItemPosition(position);
            }
        });
    }

    private void initIndicatorNavigator() {
        // Tab titles for the face page and the makeup page, in page order.
        final String[] tabData=new String[]{"美颜","美妆"};
        CommonNavigator commonNavigator=new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at two to match tabData and the two pages added in initViewPager.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabView titleView=new TabView(context);
                titleView.setText(tabData[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the tapped tab is already current, no page-selected event fires, so
                        // the mode is also set directly here.
                        viewPager.setCurrentItem(index);
                        if (index==0){
                            beautyMode=BEAUTY_FACE;
                        }else{
                            beautyMode=BEAUTY_MAKEUP;
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator=new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the given width instead of the title's width.
                // Together with the 3dp height and radius, this gives a small rounded white mark.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil.dip2px(context,3));
                indicator.setLineHeight(DensityUtil.dip2px(context,3));
                indicator.setRoundRadius(DensityUtil.dip2px(context,3));
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow scroll and selection of the pager.
        ViewPagerHelper.bind(indicator,viewPager);
        // beautyMode also follows the page when it is changed by swiping.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position==0){
                    beautyMode=BEAUTY_FACE;
                }else{
                    beautyMode=BEAUTY_MAKEUP;
                }
            }
        });
    }

    public void setOnParamsChangeClickListener(OnParamsChangeClickListener onParamsChangeClickListener){
        this.onParamsChangeClickListener=onParamsChangeClickListener;
    }

    @Override
    public int getContentRes() {
        return R.layout.dialog_beauty_face;
    }

    /**
     * Tab title that fades from grey to white as its page becomes selected, and uses 15 (selected)
     * or 14 (not selected) in the TextView's default sp unit, so the active tab reads slightly
     * larger.
     */
    class TabView extends ColorTransitionPagerTitleView{
        public TabView(Context context) {
            super(context);
            setNormalColor(Color.parseColor("#999999"));
            setSelectedColor(Color.WHITE);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            setTextSize(15);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            setTextSize(14);
        }
    }

    /**
     * ViewPager适配器
     */
    class ViewPagerAdapter extends PagerAdapter{
        /**
         * Holds the pages prebuilt in initViewPager. Each position always maps to the same view
         * object.
         */
        List<View> viewList;

        public ViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so plain identity of view
            // and key is enough.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            // The pager may instantiate a page again, and a view that still has a parent cannot be
            // added to another one. The old parent is emptied first so addView succeeds.
            ViewGroup parent= (ViewGroup) view.getParent();
            if (parent !=null){
                parent.removeAllViews();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The instance stays in viewList for reuse.
            container.removeView((View) object);
        }
    }
}
