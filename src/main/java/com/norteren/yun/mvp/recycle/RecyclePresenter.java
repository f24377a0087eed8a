/*
 * Drives the recycle-bin screen. It requests the first page of items, turns each JSON entry into a
 * MediaBean, hands the flat list to the view, then regroups it by expireDay into date-header and
 * media rows for the adapter. Delete, clear and revert go through RecycleModel and report success
 * back to the view. Selections are sent as a comma-joined id string. After a revert, the reverted
 * beans are marked onCloud and written through MediaManager.
 */
package com.norteren.yun.mvp.recycle;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.entity.MediaItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecyclePresenter extends BasePresenter<RecycleView, RecycleModel> {
    private String TAG = "RecyclePresenter";
    @Override
    public RecycleModel getModel() {
        return new RecycleModel();
    }
    /** 获取回收站列表
     */
    public void getRecycleList() {
        Map<String, Object> params = new HashMap<>();
        // The page is fixed at 1 with size 100, and no further pages are requested here.
        params.put("pageNum", 1);
        params.put("pageSize", 100);
        model.getRecycleList(NetApi.MEDIA_RECYCLE_LIST, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.logd(TAG, result.toString());
                final JSONArray items = JsonUtil.getJSONArray(JsonUtil.getJSONObject(result, "data"),"items");
                List list = new ArrayList<>();
                //当列表为空时，需清空列表显示
                if (items == null) {
                    baseView.bindData(list);
                    return;
                }
                for(int i=0; i < items.length(); i++){
                    JSONObject child = JsonUtil.getJSONObject(items, i);
                    // Null entries are skipped, so the list can be shorter than items.length().
                    if(child != null){
                        MediaBean mediaInfo = new MediaBean(child);
                        list.add(mediaInfo);
                    }
                }
                baseView.bindData(list);
                // Reached only when items is non-null, after bindData, so the empty case never
                // rebuilds the adapter rows.
                createItemList(list);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    //按过期天数分组，天数大的在前，生成日期项与资源项交替的列表
    private void createItemList(List<MediaBean> list){
        // Buckets beans by expireDay, keeping input order inside each bucket. For example, days 3,
        // 7, 3 for beans a, b, c give {3:[a,c], 7:[b]}.
        Map<Integer, List<MediaBean>> map = new HashMap<>();
        for (MediaBean bean : list) {
            if (map.containsKey(bean.expireDay)) {
                map.get(bean.expireDay).add(bean);
            } else {
                List<MediaBean> mediaList = new ArrayList<>();
                mediaList.add(bean);
                map.put(bean.expireDay, mediaList);
            }
        }
        List<AlbumBean> albumList = new ArrayList<>();
        // HashMap key order is unspecified, so only the sort below fixes the group order.
        Set<Integer> keys = map.keySet();
        Iterator<Integer> iterator = keys.iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            AlbumBean bean = new AlbumBean();
            bean.date = key;
            bean.list = map.get(key);
            albumList.add(bean);
        }
        // Sorts descending by date, which holds the expireDay key. For example, 3 and 7 sort as 7
        // then 3. Each key comes from the map's key set and is unique, so the 0 branch does not
        // decide the order.
        Collections.sort(albumList, new Comparator<AlbumBean>() {
            @Override
            public int compare(AlbumBean album1, AlbumBean album2) {
                if (album1.date > album2.date) {
                    return -1;
                } else if (album1.date == album2.date) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        // Flattens each group into a header row followed by its media rows. For {7:[b], 3:[a,c]}
        // the result is date(7), b, date(3), a, c.
        ArrayList<MediaItemBean> itemList = new ArrayList<>();
        for (AlbumBean bean : albumList) {
            MediaItemBean dateData = new MediaItemBean(MediaItemBean.TYPE_DATE_TIME, bean);
            itemList.add(dateData);
            for (MediaBean item : bean.list) {
                MediaItemBean mediaData = new MediaItemBean(MediaItemBean.TYPE_DATE_MEDIA, item);
                itemList.add(mediaData);
            }
        }

        baseView.bindItemDataToAdapter(itemList);
    }

    /** 清空回收站
     */
    public void clearRecycleData() {
        // The true flag with an empty id string asks the server to empty the entire bin.
        model.deleteRecycleData(true, "", new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                baseView.clearRecycleSuccess();
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * 删除回收站内容
     * @param list 需删除资源的数据合集
     */
    public void deleteRecycleData(Set<MediaBean> list) {
        // An empty selection shows a toast and sends no request.
        if (list.size() == 0) {
            baseView.showToast("没选中任何内容");
            return;
        }
        // Every id is followed by a comma, so ids 5 and 9 give "5,9,". The order follows the set's
        // iteration order.
        StringBuilder ids = new StringBuilder();
        for (MediaBean item : list) {
            ids.append(item.mediaId);
            ids.append(",");
        }
        model.deleteRecycleData(false, ids.toString(), new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                baseView.deleteRecycleSuccess();
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * 还原资源
     * @param resource 还原资源
     */
    public void revertResource(Set<MediaBean> resource) {
        if (resource.size() == 0) {
            baseView.showToast("没选中任何内容");
            return;
        }
        // Builds the same trailing-comma id string as deleteRecycleData.
        StringBuilder ids = new StringBuilder();
        for (MediaBean item : resource) {
            ids.append(item.mediaId);
            ids.append(",");
        }
        model.revertRecycleData(ids.toString(), new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                baseView.revertSuccess();
                //更新数据库状态
                List<MediaBean> mediaList = new ArrayList<>(resource);
                for (MediaBean item : mediaList) {
                    item.onCloud = true;
                }
                MediaManager.updateMedia(mediaList);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }
}
