/*
 * Extends vlayout's DelegateAdapter to give the drag scroll bar a date label for a given row,
 * taken from a list of per-row day timestamps that the owner sets.
 */
package com.norteren.yun.fragment.album;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.norteren.lib.utils.DateUtils;
import com.norteren.lib.widgets.dragscrollbar.ICustomAdapter;

import java.util.List;

public class MDelegateAdapter extends DelegateAdapter implements ICustomAdapter {
    private List<Long> elementList;
    private String defaultString = "";
    VirtualLayoutManager layoutManager;

    public MDelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        super(layoutManager, hasConsistItemType);
        this.layoutManager = layoutManager;
    }

    public void setElementList(List<Long> elementList) {
        this.elementList = elementList;
    }

    @Override
    public String getCustomStringForElement(int position){
        // A null list or an out-of-range position returns the last title produced, since
        // defaultString is updated on each successful call.
        if (elementList == null || position < 0 || position >= elementList.size()){
            return defaultString;
        }
        String title = DateUtils.getDateToString(elementList.get(position),"yyyy年MM月dd日");
        return defaultString = title;
    }
}
