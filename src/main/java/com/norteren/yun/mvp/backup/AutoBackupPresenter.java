/*
 * Binds AutoBackupView to AutoBackupModel; getModel returns a newly built AutoBackupModel on each
 * call.
 */
package com.norteren.yun.mvp.backup;

import com.norteren.lib.mvp.BasePresenter;

public class AutoBackupPresenter extends BasePresenter<AutoBackupView,AutoBackupModel> {
    private String TAG = "AutoBackupPresenter";
    @Override
    public AutoBackupModel getModel() {
        return new AutoBackupModel();
    }

    //自动备份
    public void autoBackup(){


    }

    //自动删除手机图片
    public void autoDelete(){

    }

}
