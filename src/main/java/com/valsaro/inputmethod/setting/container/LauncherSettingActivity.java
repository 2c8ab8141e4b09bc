/*
 * Trampoline that opens settings with a launch-type extra and a state-chosen alignment, then
 * finishes.
 */
package com.valsaro.inputmethod.setting.container;

import app.common.UiUtils;

import android.app.Activity;
import android.os.Bundle;

import app.dict.ImeUtils;

public class LauncherSettingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Input-method state 2 selects 1920; any other state selects 256.
        int activityAlignType = UiUtils.getInputMethodState(this) == 2 ? 1920 : 256;
        Bundle bundle = new Bundle();
        bundle.putInt("launch_view_from_type", 11008);
        ImeUtils.launchSettings(this, bundle, activityAlignType);
        finish();
    }
}
