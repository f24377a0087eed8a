/*
 * Callbacks the user-info presenter needs from its screen: the results of profile changes, new
 * image URLs, the hosting activity, a permission-denied dialog and activity results.
 */
package com.norteren.yun.mvp.user;

import android.app.Activity;
import android.content.Intent;

import com.norteren.lib.mvp.IBaseView;

public interface UserInfoView extends IBaseView {

    public void modifySexSuccess(int gender);

    public void modifyHeadSuccess();

    public void modifyFail(String msg);

    public Activity getActivity();

    public void showMissingPermissionDialog(String message);

    void setUserIcon(String url);

    void setUserBackdrop(String url);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
