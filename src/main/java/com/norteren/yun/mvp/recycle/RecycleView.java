package com.norteren.yun.mvp.recycle;

import com.norteren.lib.mvp.IBaseView;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.entity.MediaItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks the recycle presenter drives: the flat bean list, the grouped date/media rows for the
 * adapter, and notices after successful delete, clear and revert.
 */
public interface RecycleView extends IBaseView {
    void bindData(List<MediaBean> list);
    void bindItemDataToAdapter(ArrayList<MediaItemBean> list);
    void deleteRecycleSuccess();
    void clearRecycleSuccess();
    void revertSuccess();
}
