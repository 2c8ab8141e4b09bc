/*
 * Shows the setup wizard screen, whose content is a WizardView supplied through
 * getBaseSettingView, and offers a static start helper that opens it with an empty explicit
 * intent.
 */
package com.valsaro.inputmethod.setting.view;

import android.content.Context;
import android.content.Intent;

import app.device.Label;
import app.setting.listener.WizardView;
import app.setting.base.BaseInputActivity;
import app.setting.base.BaseSettingView;

import com.valsaro.minebex.analyse.annotations.PageTag;

/**
 * 设置向导界面
 */
@Label("settings/wizard")
@PageTag(id = true, value = "WizardActivity")
public class WizardActivity extends BaseInputActivity {
    @Override
    public BaseSettingView getBaseSettingView() {
        // Returns a new WizardView on every call rather than caching one.
        return new WizardView(mContext, null);
    }

    public static void start(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, WizardActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean useToolBarHelper() {
        return false;
    }

    @Override
    public int getLayoutXml() {
        return 0;
    }
}
