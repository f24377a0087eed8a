/*
 * Hosts the three-tab home screen and acts as the view for HomePresenter. initView builds the
 * album, photo and mine fragments and hands them to the bottom navigation. initData creates and
 * attaches the presenter and starts the user info, app id and version requests. Each onResume then
 * starts a media list sync and rebroadcasts the saved user info. Results come back through the
 * IHomeView callbacks: a newer version opens an update dialog that downloads the package, and a
 * token-expired event asks the presenter to refresh the token, whose failure sends the screen to
 * login.
 */
package com.norteren.yun.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norteren.lib.dialog.AppUpdateDialog;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.lib.widgets.HomeBottomNavigation;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;
import com.norteren.yun.activity.UserCenterActivity;
import com.norteren.yun.server.ApkDownloadManager;
import com.norteren.yun.ui.home.album.HomeAlbumFragmentTab;
import com.norteren.yun.ui.home.mine.MineFragment;
import com.norteren.yun.ui.home.photo.HomePhotoFragmentTab;
import com.norteren.yun.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements IHomeView {

    /**
     * Checked in onActivityResult: when a result comes back with this code and the user is now
     * logged in, the user centre opens.
     */
    private int REQUEST_CODE_LOGIN = 100;

    private HomeBottomNavigation homeBottomNavigation;

    /**
     * Fragments in the order they are added (album, photo, mine); the list is passed to the bottom
     * navigation as is.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    HomeAlbumFragmentTab homeAlbumFragmentTab;
    HashMap map;
    HomePhotoFragmentTab homePhotoFragmentTab;
    MineFragment mineFragment;

    private HomePresenter presenter;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        fillInScreen(true);
        homeBottomNavigation = findViewById(R.id.navigation_home_bottom);
        homeAlbumFragmentTab = new HomeAlbumFragmentTab();
        homePhotoFragmentTab = new HomePhotoFragmentTab();
        mineFragment = new MineFragment();
        fragmentList.add(homeAlbumFragmentTab);
        fragmentList.add(homePhotoFragmentTab);
        fragmentList.add(mineFragment);
        // The navigation shows the chosen fragment inside fl_content, with this activity as host.
        homeBottomNavigation.setFragment(R.id.fl_content, fragmentList, this);
    }

    /**
     * Returns the photo tab created in initView; it is null before initView has run.
     */
    public HomePhotoFragmentTab getHomePhotoFragmentTab() {
        return homePhotoFragmentTab;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is only assigned in initData, so initData must have run before the first
        // resume; every resume starts a paged sync from the presenter's current page cursor.
        presenter.getMediaListAtTime();
        // setUserInfo does not read its argument; it only broadcasts that user info was saved.
        setUserInfo(UserDao.getInstance().getUserInfo());
    }

    @Override
    public void initData() {
        presenter = new HomePresenter();
        // The view is attached before the requests start, so their callbacks can reach this
        // activity.
        presenter.attachView(this);
        presenter.getUserInfo();
        presenter.getWeixinAppId();
        presenter.getAppVersion();
    }


    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on the login state read from UserDao, not on resultCode.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (UserDao.getInstance().userIsLogin()) {
                ActivityUtils.goJumpToActivity(this, UserCenterActivity.class);
            }
        }
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // By the time the presenter calls this, it has already stored the user info through
        // UserDao.
        NotifyManager.sendUserInfoSaved();
    }

    @Override
    public void getAppVersionSuccess(JSONObject jsonObject) {
        int version = JsonUtil.getInt(jsonObject, "version");
        String comment = JsonUtil.getString(jsonObject, "comment");
        String title = JsonUtil.getString(jsonObject, "title");
        // Example: a server version of 12 against an installed 11 shows the dialog; an equal or
        // lower version does nothing.
        if (version > MyApplication.getVersionCode(this)) {
            final AppUpdateDialog dialog = new AppUpdateDialog(this, title, comment);
            dialog.setListener(new AppUpdateDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    // The package goes into the app's "apks" folder; the download URL is fixed
                    // here and does not come from the response.
                    String path = MyApplication.getInstance().getAppFilePath("apks");
                    String url = "https://apk.example/app-release.apk";
                    ApkDownloadManager manager = new ApkDownloadManager(HomeActivity.this, url, path);
                    manager.download();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void goLogin() {
        ActivityUtils.goLoginActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because presenter is only created in initData.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Logs the user out and shows event.data as the message, so data must not be null for this
        // event.
        if (event.type == MessageEvent.TYPE.LOGOUT) {
            //退出登录
            MyApplication.getInstance().logout();
            ToastUtils.show(this, event.data.toString());
        }
        // user token expired
        if (event.type == 1004) {
            if (presenter != null) {
                presenter.refreshUserToken();
            }
        }

    }
}
