/*
 * Bottom tab bar that links a row of tab views to a set of fragments stacked in one container. It
 * inflates a layout into itself and wires a click handler on every child of the inner RadioGroup.
 * Each click, and every call to setCurrIndex, marks one child selected and shows the matching
 * fragment while hiding the rest. currIndex and tempView hold the current tab across these paths.
 * Until setFragment supplies the fragment manager, container and list, a tab change updates only
 * the selected state.
 */
package com.norteren.lib.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.norteren.lib.R;

import java.util.List;

public class HomeBottomNavigation extends RadioGroup {

    private int currIndex = 0;
    /**
     * Optional callback, told of every tab click before the selection and fragments are updated.
     */
    OnNagivationClickListener clickListener;
    private RadioGroup parent;
    /**
     * The child currently marked selected; setCurrIndex sets it, and click handling compares
     * against it.
     */
    private View tempView;


    private FragmentManager supportFragmentManager;
    private int contentRes;
    private List<Fragment> fragmentList;

    public HomeBottomNavigation(Context context) {
        super(context);
        initView(context);
    }

    public HomeBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        //加载布局文件，并赋值
        View view = inflater.inflate(R.layout.layout_home_bottom_navigation, this);
        parent = view.findViewById(R.id.rg_home_bottom);

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            // A final copy of the loop index is needed so the anonymous listener reports this
            // child's own position.
            final int index = i;
            childAt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the selected mark from the previous tab to the clicked one;
                    // setCurrIndex below then reapplies the selection to every child anyway.
                    if (tempView != null && tempView != childAt) {
                        tempView.setSelected(false);
                        childAt.setSelected(true);
                        tempView = childAt;
                    }
                    currIndex = index;
                    if(clickListener !=null){
                        clickListener.onNagivationClick(index,childAt);
                    }
                    setCurrIndex(currIndex);
                }
            });
        }

        // Applies the initial selection of tab 0; showFragment does nothing here because no
        // fragment manager exists yet.
        setCurrIndex(currIndex);
    }


    /**
     * Adds every fragment to the contentRes container in one transaction, then hides all but the
     * one at currIndex. Call it once; calling it again adds the same fragments again.
     */
    public void setFragment(int contentRes, List<Fragment> fragmentList, FragmentActivity activity) {
        this.supportFragmentManager = activity.getSupportFragmentManager();
        this.contentRes = contentRes;
        this.fragmentList = fragmentList;

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        for (int i = 0; i < this.fragmentList.size(); i++) {
            transaction.add(this.contentRes, this.fragmentList.get(i));
        }
        // Allowing state loss lets this run even after the activity has saved its state, at the
        // cost of the change possibly not being restored.
        transaction.commitAllowingStateLoss();

        showFragment(currIndex);

    }

    /**
     * 设置当前选中的Tab
     *
     * @param currIndex
     */
    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;

        int childCount = parent.getChildCount();

        // An index at or past the child count leaves the selected marks unchanged but still
        // reaches showFragment. A negative index matches no child, so every tab is deselected.
        if (childCount > this.currIndex) {
            for (int i = 0; i < childCount; i++) {
                if (i == this.currIndex) {
                    tempView = parent.getChildAt(i);
                    tempView.setSelected(true);
                } else {
                    parent.getChildAt(i).setSelected(false);
                }
            }
        }

        showFragment(currIndex);
    }

    /**
     * Shows the fragment at currIndex and hides all others in one transaction. It does nothing
     * before setFragment, or when the index is not below the list size.
     */
    private void showFragment(int currIndex) {
        if (supportFragmentManager != null) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            if (fragmentList != null && fragmentList.size() > currIndex) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment fragment = fragmentList.get(i);
                    if (i == currIndex) {
                        transaction.show(fragment);
                    } else {
                        transaction.hide(fragment);
                    }
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public void setOnNagivationClick(OnNagivationClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface OnNagivationClickListener{
        public void onNagivationClick(int currIndex,View view);
    }

}
