package com.valsaro.inputmethod.setting.container;

import a.c.b.a.a.a_2;

import android.app.Activity;
import android.os.Bundle;

import app.dict.ImeUtils;

public class LauncherSettingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int activityAlignType = a_2.g(this) == 2 ? 1920 : 256;
        Bundle bundle = new Bundle();
        bundle.putInt("launch_view_from_type", 11008);
        ImeUtils.launchSetting(this, bundle, activityAlignType);
        // Closes right away; this activity only forwards to the settings launch.
        finish();
    }
}
