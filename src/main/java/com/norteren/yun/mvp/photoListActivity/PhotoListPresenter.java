/*
 * Loads an album's media page by page into the shared mediaList, groups it by calendar day for
 * display, and runs album actions: rename, delete, photo removal, download and share. Requests go
 * through PhotoListModel, and the results return to the attached IPhotoListView. Every network
 * callback checks that baseView is non-null before calling it. getMediaList and AddMediaBack both
 * push the whole accumulated list to the view and then rebuild the day groups from it. Sharing
 * first requests a token from the server, then passes it to UmengManager together with the first
 * selected item's thumbnail.
 */
package com.norteren.yun.mvp.photoListActivity;

import android.database.sqlite.SQLiteDatabase;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.db.DBHelper;
import com.norteren.yun.download.DownloadListManager;
import com.norteren.yun.entity.AlbumBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.push.UmengManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoListPresenter extends BasePresenter<IPhotoListView, PhotoListModel> {
    String TAG = "PhotoListPresenter";
    /**
     * Holds every loaded page. AddMediaBack appends to it and createListViewItem groups it. It is
     * public, so other code can read or change it.
     */
    public List<MediaBean> mediaList;
    /**
     * A single Calendar, in the default time zone, reused for every day truncation in
     * createListViewItem.
     */
    private Calendar calendar;

    public PhotoListPresenter() {
        mediaList = new ArrayList<>();
        calendar = Calendar.getInstance();
    }

    @Override
    public PhotoListModel getModel() {
        return new PhotoListModel();
    }

    /**
     * Requests one page. When the reply arrives, pageNum 1 replaces the accumulated list and any
     * other page is appended to it.
     */
    public void getMediaList(String albumId, int pageSize, int pageNum) {
        model.getMediaByAlbumId(albumId, pageSize, pageNum, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (baseView == null) return;
                JSONObject data = JsonUtil.getJSONObject(json, "data");
                boolean hasNextPage = JsonUtil.getBoolean(data, "hasNextPage");
                JSONArray items = JsonUtil.getJSONArray(data, "items");
                List<MediaBean> medias = new ArrayList<>();
                // A missing or empty items array adds nothing, but the view is still refreshed
                // with the existing list.
                if (items != null && items.length() > 0) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = JsonUtil.getJSONObject(items, i);
                        MediaBean mediaBean = new MediaBean(item);
                        medias.add(mediaBean);
                    }
                }
                // The clear happens inside the callback, so the old items stay until the reply
                // arrives. Reloading page 1 of 20 items therefore replaces them rather than
                // doubling them to 40.
                if (pageNum == 1) {
                    mediaList.clear();
                }
                mediaList.addAll(medias);
                // The view receives the shared mediaList reference itself and hasNextPage exactly
                // as the server sent it.
                baseView.getMediaListSuccess(mediaList, hasNextPage);
                createListViewItem(mediaList);
            }

            @Override
            public void onFail(String errorJson) {
                if (baseView == null) return;
                baseView.showErrorView("网路错误");
            }
        });
    }

    /**
     * Merges media added elsewhere into the loaded list, re-sorts it with MediaManager.sortList,
     * and reports hasNextPage as true. Call this only while a view is attached, because baseView
     * is used here without a null check.
     */
    public void AddMediaBack(List<MediaBean> medias) {
        mediaList.addAll(medias);
        MediaManager.sortList(mediaList);
        baseView.getMediaListSuccess(mediaList, true);
        createListViewItem(mediaList);
    }

    /**
     * 创建界面item
     */
    public void createListViewItem(List<MediaBean> mediaList) {
        // Builds one AlbumBean per calendar day, in first-seen order of mediaList. A fresh probe
        // bean is looked up with list.indexOf, so grouping depends on how AlbumBean defines
        // equality for date and albumType.
        List<AlbumBean> list = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            MediaBean mediaBean = mediaList.get(i);
            Date date = new Date(mediaBean.fileTime);
            calendar.setTime(date);
            // Zeroing the time fields turns fileTime (epoch milliseconds) into local midnight. For
            // example, 14:35:20.500 on a day becomes 00:00:00.000 of that day, so every item from
            // that day shares one key.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long time = calendar.getTime().getTime();
            AlbumBean albumBean = new AlbumBean();
            albumBean.date = time;
            albumBean.albumType = AlbumType.PERSON;
            int pos = list.indexOf(albumBean);
            if (pos >= 0) {
                // An equal group already exists, so the item joins it and the probe bean is
                // dropped.
                albumBean = list.get(pos);
                albumBean.list.add(mediaBean);
            } else {
                albumBean.list.add(mediaBean);
                list.add(albumBean);
            }
        }
        // An empty mediaList still sends an empty list to the view.
        baseView.bindDataToAdapter(list);
    }

    /**
     * Shows the new name only when the reply's success flag is true. Otherwise it shows the
     * server's message as a toast.
     */
    public void renameAlbum(final String albumId, final String name) {
        model.renameAlbum(albumId, name, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (baseView == null) return;
                boolean success = JsonUtil.getBoolean(json, "success");
                if (success) {
                    baseView.renameSuccess(name);
                } else {
                    baseView.showToast(JsonUtil.getMessage(json));
                }
            }

            @Override
            public void onFail(String message) {
                if (baseView == null) return;
                baseView.showToast(message);
            }
        });
    }

    public void deleteAlbum(String albumId) {
        model.deleteAlbum(albumId, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (baseView == null) return;
                boolean success = JsonUtil.getBoolean(json, "success");
                if (success) {
                    baseView.deleteAlbumSuccess();
                } else {
                    baseView.showToast(JsonUtil.getMessage(json));
                }
            }

            @Override
            public void onFail(String message) {
                if (baseView == null) return;
                baseView.showToast(JsonUtil.getMessage(message));
            }
        });
    }

    /**
     * Removes the selected media from an album. AlbumType.PERSON uses one endpoint; every other
     * type uses the shared-album endpoint.
     */
    public void removeMediaFromAlbum(Set<MediaBean> list, String album, AlbumType type) {
        String url = NetApi.REMOVE_PHOTO_FROM_ALBUM;
        if (type != AlbumType.PERSON) url = NetApi.REMOVE_PHOTO_FROM_SHARE_ALBUM;

        // Ids are joined with a trailing comma in Set iteration order. For example, ids 7 and 9
        // become "7,9,".
        StringBuilder sb = new StringBuilder();
        for (MediaBean mediaBean : list) {
            sb.append(mediaBean.mediaId);
            sb.append(",");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("resourceIds", sb.toString());
        params.put("albumId", album);
        model.removePhoto(url, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (baseView == null) return;
                // Any successful HTTP reply counts as removed. Unlike rename and delete, no
                // success flag is read.
                baseView.removePhotoSuccess();
            }

            @Override
            public void onFail(String message) {
                LogUtil.logd(TAG, "removeMediaFromAlbum onFail:" + message);
                if (baseView == null) return;
                baseView.showToast(JsonUtil.getMessage(message));
            }
        });
    }

    /**
     * Queues only items that have a download URL and that MediaManager.hasInLocal, looking up
     * fileId in the local database, reports as not yet stored.
     */
    public void downFiles(Set<MediaBean> list) {
        List<MediaBean> medias = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        for (MediaBean bean : list) {
            boolean hasInLocal = MediaManager.hasInLocal(db, bean.fileId);
            if (!hasInLocal && bean.getDownloadUrl() != null) {
                medias.add(bean);
            }
        }
        // If nothing qualifies, for example every item is already saved, a toast says so and no
        // download starts.
        if (medias.size() == 0) {
            baseView.showToast("本机已保存");
            return;
        } else {
            baseView.showToast("后台下载中...");
        }
        DownloadListManager.INSTANCE.download(medias);
    }

    /**
     * The set must be non-empty: the first item supplies the thumbnail, and iterator().next()
     * throws NoSuchElementException on an empty set.
     */
    public void shareMedia(Set<MediaBean> list, String albumId) {
        MediaBean first = list.iterator().next();
        StringBuilder sb = new StringBuilder();
        for (MediaBean mediaBean : list) {
            sb.append(mediaBean.mediaId);
            sb.append(",");
        }
        getShareToken(sb.toString(), albumId, first.getThumb());
    }

    public void getShareToken(String mediaIds, String albumId, final String thumbUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("resourceIds", mediaIds);
        params.put("albumId", albumId);
        // getShareToken is not defined in PhotoListModel, so it comes from AllPhotoModel.
        model.getShareToken(params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = JsonUtil.getJSONObject(json, "data");
                String shareToken = JsonUtil.getString(data, "shareToken");
                // The token is handed to UmengManager with the presenter's activity before the
                // view check, so sharing proceeds even if the view has detached.
                UmengManager.obtin().shareMediaList(activity, shareToken, thumbUrl);
                if (baseView != null) {
                    baseView.shareFinish();
                }
            }

            @Override
            public void onFail(String message) {
                LogUtil.logd(TAG, "getShareToken onFail:" + message);
                if (baseView == null) return;
                baseView.showToast(JsonUtil.getMessage(message));
                // shareFinish is sent on failure as well as on success, so an attached view hears
                // the end of every share attempt.
                baseView.shareFinish();
            }
        });
    }
}
