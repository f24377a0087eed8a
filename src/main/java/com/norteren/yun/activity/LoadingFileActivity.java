/*
 * After login, fetches the full cloud media list page by page and saves it while a file hashing
 * service runs, then opens HomeActivity once both are done. initData reads the local image and
 * video list, starts paging at page 1 and starts FileMd5Service with code 10001. An event of type
 * 10001 sets md5Finish. saveToDB sets netLoadFinish after the database write. Each of these calls
 * goMainActivity, which moves on only when both flags are true.
 */
package com.norteren.yun.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.yun.R;
import com.norteren.yun.dao.LocalMediaDao;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.server.FileMd5Service;
import com.norteren.yun.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadingFileActivity extends BaseActivity {

    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    ExecutorService singleThreadExecutor;

    /**
     * Set by separate callbacks; navigation waits for both.
     */
    private boolean md5Finish, netLoadFinish;
    /**
     * Counts items received over all pages; for example pages of 200, 200 and 37 items give 437.
     */
    private int loadCount = 0;

    List<MediaBean> localMediaLis;
    /**
     * Collects the items of every page in arrival order and is saved as one list.
     */
    List<MediaBean> couldMediaList = new ArrayList<>();

    @Override
    public void initView() {
        fillInScreen(true);
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void initData() {
        localMediaLis = LocalMediaDao.getAllImageVideo();
        getMediaListFromNet();
        FileMd5Service.startFileMD5(this, 10001, null);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event.type == 10001) {
            md5Finish = true;
            goMainActivity();
        }
    }

    /***
     * 判断是否需要跳转页面
     * */
    private void goMainActivity() {
        // Whichever flag is set second triggers the move; the first call returns without doing
        // anything.
        if (md5Finish && netLoadFinish) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    /**
     * Next page to request: starts at 1 and goes up by one after each page that reports
     * hasNextPage.
     */
    private int pageNum = 1;

    private void getMediaListFromNet() {
        Map<String, Object> childrenParams = new HashMap<>();
        childrenParams.put("pageNum", pageNum);
        childrenParams.put("pageSize", 200);
        NetModel netModel = new NetModel();
        netModel.doGet(NetApi.GET_ALL_PHOTO_LIST, childrenParams, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                JSONObject data = JsonUtil.getJSONObject(jsonData, "data");
                JSONArray items = JsonUtil.getJSONArray(data, "items");
                int totalCount = JsonUtil.getInt(data, "totalCount");
                Log.i("loading", "totalCount=" + totalCount);
                boolean hasNextPage = JsonUtil.getBoolean(data, "hasNextPage");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject object = JsonUtil.getJSONObject(items, i);
                        MediaBean mediaBean = new MediaBean(object);
                        couldMediaList.add(mediaBean);
                        loadCount++;
                    }
                }
                // Each page is requested from the previous page's success callback, so pages
                // arrive one after another. Example: if pages 1 and 2 report hasNextPage and page
                // 3 does not, pages 1 to 3 are fetched and saveToDB runs once.
                if (hasNextPage) {
                    pageNum++;
                    getMediaListFromNet();
                } else {
                    saveToDB();
                    // The update time is written only when every page arrived.
                    ConfigService.saveValue("key_media_update_time", System.currentTimeMillis());
                }
            }

            @Override
            public void onFail(String failMsg) {
                Log.i("Loading", NetApi.GET_ALL_PHOTO_LIST);
                Log.i("Loading", failMsg);
                // keeps the pages that arrived and goes on; the update time stays unset
                saveToDB();
            }
        });
    }

    private void saveToDB() {
        // The database write runs on a sub thread, and goMainActivity is then called from that
        // thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                MediaManager.saveCouldMedia(couldMediaList);
                netLoadFinish = true;
                goMainActivity();
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_file_loading;
    }
}
