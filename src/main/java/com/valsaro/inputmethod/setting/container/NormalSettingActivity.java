/*
 * Hosts settings pages in one full-size LinearLayout. Each lifecycle, intent, result, permission,
 * focus and low-memory callback is forwarded to a ContainerProxy created with this activity as
 * both context and PageHost. The page manager shows a page by calling attachPage, which swaps in
 * the page's view, and closes the host through detachPage. Back presses and the back key go to
 * viewManager.goBack instead of the default activity handling.
 */
package com.valsaro.inputmethod.setting.container;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.log.Logger;
import app.symbol.container.ContainerProxy;
import app.page.contract.Page;
import app.page.contract.PageHost;

public class NormalSettingActivity extends AppCompatActivity implements PageHost {
    public ViewGroup contentContainer;
    public ContainerProxy settingsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger.DEBUG) Logger.debug("CusPreferenceActivity", "onCreate");

        // Holds at most one child, the current page's view; attachPage removes the old view before
        // adding the new one.
        contentContainer = new LinearLayout(this);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.setLayoutParams(params);
        contentContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setContentView(contentContainer);
        // The container must exist before the proxy is created, because attachPage writes into it.
        settingsHelper = new ContainerProxy(this, this);
        settingsHelper.onCreate();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Logger.DEBUG) Logger.debug("CusPreferenceActivity", "onStop");
        settingsHelper.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Logger.DEBUG) Logger.debug("CusPreferenceActivity", "onPause");
        settingsHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Logger.DEBUG) Logger.debug("CusPreferenceActivity", "onResume");
        // Passes the current intent, which onNewIntent replaces through setIntent, so a resume
        // after a new intent sees the newer extras.
        settingsHelper.onResume(getIntent());
    }

    /**
     * With no super call, nothing is written to outState, so view state is not restored from it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Logger.DEBUG) Logger.debug("CusPreferenceActivity", "onNewIntent");

        // Updated before forwarding so that getIntent in the following onResume returns this
        // intent, not the launch one.
        setIntent(intent);
        settingsHelper.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Logger.DEBUG)
            Logger.debug("CusPreferenceActivity", "onActivityResult requestCode: " + requestCode + "resultCode: " + resultCode);
        settingsHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Logger.DEBUG)
            Logger.debug("CusPreferenceActivity", "onRequestPermissionsResult: " + requestCode);
        settingsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Logger.DEBUG) Logger.debug("CusPreferenceActivity", "onDestroy");
        settingsHelper.onDestroy();
    }

    /**
     * Walks the tree depth first, marking every child and then the view itself with forceLayout.
     * This makes the next layout pass re-measure the whole page, including views laid out under an
     * earlier parent.
     */
    public final void relayoutTree(View v) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int cc = group.getChildCount();
            for (int i = 0; i < cc; i++) {
                relayoutTree(group.getChildAt(i));
            }
        }
        v.forceLayout();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Logger.DEBUG)
            Logger.debug("CusPreferenceActivity", "onWindowFocusChanged: hasFocus" + hasFocus);
        settingsHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        if (Logger.DEBUG) Logger.debug("CusPreferenceActivity", "onBackPressed");
        // The goBack result is ignored, and there is no fallback to super.onBackPressed, unlike
        // SysPreferenceActivity.
        settingsHelper.viewManager.goBack(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the system never applies its own back
        // handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void detachPage() {
        finish();
    }

    @Override
    public void attachPage(Page source) {
        if (Logger.DEBUG) Logger.debug("CusPreferenceActivity", "update");

        // Drops the previous page first. If the new page has no view, the container is left empty.
        if (contentContainer.getChildAt(0) != null) {
            contentContainer.removeViewAt(0);
        }
        final View page = source.getView();

        if (page != null) {
            // Marks the page for re-layout before it joins the container.
            relayoutTree(page);
            contentContainer.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        settingsHelper.viewManager.onLowMemory();
    }

}
