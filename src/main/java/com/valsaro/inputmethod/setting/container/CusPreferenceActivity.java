package com.valsaro.inputmethod.setting.container;

import android.view.View;

import app.page.contract.Page;

/**
 * Default settings host (ImeUtils.buildLaunchIntent): preference pages as in SysPreferenceActivity,
 * and pages that bring their own view shown as the content.
 */
public class CusPreferenceActivity extends SysPreferenceActivity {
    @Override
    public void attachPage(Page source) {
        View view = source.getView();
        if (view != null) {
            setContentView(view);
        } else {
            super.attachPage(source);
        }
    }
}
