/*
 * Shows the camera settings screen and keeps three recorder options in ConfigService: HD versus SD
 * quality, mirroring, and auto-saving captures to the gallery. The two radio buttons are kept
 * opposite each other through isHD. Mirror changes are also announced through NotifyManager, while
 * the auto-save switch is only stored.
 */
package com.norteren.yun.activity.recorder;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.BindView;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;

public class RecordSettingActivity extends BaseActivity {

    @BindView(R.id.checkbox_hd)
    RadioButton cbHD;
    @BindView(R.id.checkbox_SD)
    RadioButton cbSD;
    @BindView(R.id.switch_mirror_image)
    Switch mirrorSwitch;
    @BindView(R.id.switch_auto_save)
    Switch autoSaveSwitch;
    /**
     * Copy of the stored quality flag, and setHDConfig draws both radio buttons from it.
     */
    boolean isHD;

    @Override
    protected void initView() {
        initTitle("相机设置");
        // HD is the default when nothing has been saved yet.
        isHD = ConfigService.getBooleanValue("config_record_hd",true);
        setHDConfig();
        // Every HD change, including ones driven by the SD button, saves the flag and sends the
        // quality notification that the recorder applies.
        cbHD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RecordSettingActivity.this.isHD = isChecked;
                ConfigService.saveValue("config_record_hd", isHD);
                setHDConfig();
                NotifyManager.setRecordQuality();
            }
        });
        cbSD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking SD unchecks HD, which fires the HD listener with false. isHD becomes
                // false and is saved, then setHDConfig checks SD again; SD is already checked, so
                // no further callback fires.
                cbHD.setChecked(!isChecked);
            }
        });

        mirrorSwitch.setChecked(ConfigService.getBooleanValue("config_record_flip"));
        mirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigService.saveValue("config_record_flip", isChecked);
                NotifyManager.setRecordFLIP();
            }
        });
        autoSaveSwitch.setChecked(ConfigService.getBooleanValue("config_record_save_photo"));
        autoSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored only. RecorderActivity reads it at each capture and again when it deletes
                // session files.
                ConfigService.saveValue("config_record_save_photo", isChecked);
            }
        });
    }

    /**
     * Sets both buttons from isHD. setChecked calls a listener only when the state actually
     * changes, and that is what ends the back-and-forth between the two listeners.
     */
    private void setHDConfig() {
        if (isHD) {
            cbHD.setChecked(true);
            cbSD.setChecked(false);
        } else {
            cbHD.setChecked(false);
            cbSD.setChecked(true);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_record_setting;
    }

}
