/*
 * Abstract base for pages hosted by BaseInputActivity. It keeps the owning activity and gives
 * empty defaults for page flag, result intent, permission result, focus change and back handling,
 * leaving the other Page methods to subclasses.
 */
package app.setting.base;

import android.app.Activity;
import android.content.Intent;

import app.page.contract.Page;

public abstract class BaseSettingView implements Page {
    public Activity activity;

    public BaseSettingView(Activity context) {
        this.activity = context;
    }

    //设置子界面的标记
    @Override
    public void setPageFlag(int flag) {

    }

    @Override
    public void onResultIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void handleBack() {
    }
}
