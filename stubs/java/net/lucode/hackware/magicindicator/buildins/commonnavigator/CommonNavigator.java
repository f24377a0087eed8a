package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MagicIndicator's CommonNavigator (not served by Maven Central): titles share the width equally, the indicator is drawn over them. */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private final List<View> mTitles = new ArrayList<>();
    private IPagerIndicator mIndicator;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    /** Creates the title views and the indicator from the adapter; the first page starts selected. */
    public void build() {
        removeAllViews();
        mTitles.clear();
        LinearLayout titleContainer = new LinearLayout(getContext());
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(getContext(), i);
            // Every title gets an equal share of the width, as in the library's adjust mode; by
            // default the library lays titles out at their own width in a scrolling row.
            titleContainer.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mTitles.add(title);
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator != null) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mIndicator.onPositionDataProvide(mTitles);
        }
        onPageSelected(0);
    }

    public void onPageScrolled(int position, float positionOffset) {
        int count = mTitles.size();
        if (position < count) ((IPagerTitleView) mTitles.get(position)).onLeave(position, count, positionOffset);
        if (position + 1 < count) ((IPagerTitleView) mTitles.get(position + 1)).onEnter(position + 1, count, positionOffset);
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitles.get(i);
            if (i == position) title.onSelected(i, count);
            else title.onDeselected(i, count);
        }
        if (mIndicator != null) mIndicator.onPageScrolled(position, 0f);
    }
}
