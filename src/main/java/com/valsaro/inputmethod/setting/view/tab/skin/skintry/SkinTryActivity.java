/*
 * Settings activity whose content is the SkinTryView returned by getBaseSettingView, launched by
 * start with a plain intent. It declares no layout resource (0 is never a valid resource id),
 * turns off the toolbar helper, finishes itself after the base back handling, and drops the
 * transition animation whenever it pauses.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.skintry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.device.Label;
import app.setting.base.BaseInputActivity;
import app.setting.base.BaseSettingView;
import app.skin.trypage.SkinTryView;

import com.valsaro.minebex.analyse.annotations.PageTag;

@PageTag(value = "SkinTryActivity", id = true)
@Label("settings/skintry")
public class SkinTryActivity extends BaseInputActivity{
    public static void start(Context context) {
        Intent intent = new Intent(context, SkinTryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutXml() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the enter and exit animation of the transition now
        // running.
        overridePendingTransition(0, 0);
    }

    @Override
    public BaseSettingView getBaseSettingView() {
        // A new view is built on each call.
        return new SkinTryView(this);
    }

    @Override
    public boolean useToolBarHelper() {
        return false;
    }
}
