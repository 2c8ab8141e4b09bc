package com.valsaro.inputmethod.setting.container;

import android.view.View;
import android.view.ViewGroup;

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
            // A preference host keeps its list in the content; the page's view stands over it.
            getListView();
            addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            super.attachPage(source);
        }
    }
}
