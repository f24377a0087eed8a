/*
 * Shows a three-page swipeable intro with page-indicator dots, then moves on to the login screen.
 * initView inflates one page view per image, pairs page i with image i and dot i, and hands the
 * views and images to the pager adapter. A page-change listener redraws the dots and records the
 * selected index in currentItem. Every touch first passes through a gesture detector, where a
 * right-to-left fling on the last page ends the guide. A tap on the last page also ends it. Both
 * paths call finishGuide, which opens LoginActivity and finishes this activity.
 */
package com.norteren.yun.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 新功能引导Activity
 *
 */
public class GuideActivity extends BaseActivity {

    static final String TAG = "GuideActivity";

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.iv_dot_1)
    ImageView imageView1;

    @BindView(R.id.iv_dot_2)
    ImageView imageView2;

    @BindView(R.id.iv_dot_3)
    ImageView imageView3;

    /**
     * viewList, resList and dotList are parallel lists: index i is page i, its image and its dot,
     * and each holds three entries once initView has run.
     */
    private List<View> viewList = new ArrayList<>(); //view数组
    private List<Integer> resList = new ArrayList<>();//view数组对应的图片数组
    private List<ImageView> dotList = new ArrayList<>();
    private GestureDetector gestureDetector;
    /**
     * Minimum horizontal distance in pixels between the start and end of a fling for it to count
     * as a swipe to leave the guide.
     */
    private int flaggingWidth = 20;// 滑动手势的识别，像素px

    /**
     * Starts at 0 and is updated only in onPageSelected; GuideViewTouch reads it so the fling exit
     * works only on index 2, the last page.
     */
    private int currentItem;


    @Override
    public void initView() {
        LayoutInflater inflater = getLayoutInflater();
        // Each page is a separate inflation of the same layout, so each has its own ImageView for
        // its own picture.
        View view1 = inflater.inflate(R.layout.activity_guide_item, null);
        View view2 = inflater.inflate(R.layout.activity_guide_item, null);
        View view3 = inflater.inflate(R.layout.activity_guide_item, null);
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        // Only the last page reacts to a tap, and the tap ends the guide.
        view3.setOnClickListener(v -> finishGuide());

        resList.add(R.mipmap.img_guide2);
        resList.add(R.mipmap.img_guide3);
        resList.add(R.mipmap.img_guide4);

        dotList.add(imageView1);
        dotList.add(imageView2);
        dotList.add(imageView3);

        // Must be created before any touch arrives, because dispatchTouchEvent uses it without a
        // null check.
        gestureDetector = new GestureDetector(new GuideViewTouch());
        viewPager.setAdapter(new MyPagerAdapter(viewList, resList));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting position 1 gives dot 2 the selected shape and dots 1 and 3
                // the plain shape.
                for (int i = 0; i < dotList.size(); i++) {
                    dotList.get(i).setImageResource(position == i ? R.drawable.shape_guide_dot_select :
                            R.drawable.shape_guide_dot);
                }
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtil.logd(TAG, "onPageScrollStateChanged:" + state);
            }
        });
    }

    @Override
    public void initData() {
        // Stores true under "_view_guide" as soon as initData runs, whether or not the user
        // reaches the last page.
        ConfigService.saveValue("_view_guide", true);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_guide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // onFling is the only overridden callback and returns true only after finishGuide, so only
        // that fling is turned into ACTION_CANCEL before normal dispatch and the views below do
        // not act on it.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(currentItem == 2) {
                // 如果X轴上的滑动距离大于Y轴上的滑动距离
                if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
                    // Example with flaggingWidth 20: start x 300 and end x 260 give 40, a
                    // right-to-left swipe that ends the guide; end x 340 gives -40, which passes
                    // this check but fails the next, so the method returns false.
                    if ((e1.getX() - e2.getX() <= -flaggingWidth) || (e1.getX() - e2.getX() >= flaggingWidth)) { // 左右滑
                        if (e1.getX() - e2.getX() >= flaggingWidth) {
                            // 从右向左滑动（左移）
                            finishGuide();
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * finish() ends the guide, so Back from the login screen does not return here.
     */
    private void finishGuide() {
        startActivity(new Intent(GuideActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Page views are built once and reused. instantiateItem attaches a stored view and returns
     * that same view as the page key, so isViewFromObject only has to compare identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> viewList;
        private List<Integer> resList;

        MyPagerAdapter(List<View> viewList, List<Integer> resList) {
            this.viewList = viewList;
            this.resList = resList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the pager; it stays in viewList so it can be attached
            // again when the page comes back.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            // The image is set again on every instantiation, taken from resList at the same index
            // as the page.
            ImageView iv = view.findViewById(R.id.img_guide);
            iv.setImageResource(resList.get(position));
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }
}
