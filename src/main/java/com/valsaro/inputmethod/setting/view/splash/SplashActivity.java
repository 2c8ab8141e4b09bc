/*
 * Shows a splash screen whose content comes from a SplashController that receives the launching
 * intent. When the device has a navigation bar, onStart hides it and the status bar in sticky
 * immersive mode. The navigation bar check reads the framework's config_showNavigationBar resource
 * first, then lets the qemu.hw.mainkeys system property override it.
 */
package com.valsaro.inputmethod.setting.view.splash;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.device.Label;
import app.setting.base.BaseInputActivity;
import app.setting.base.BaseSettingView;
import app.splash.SplashController;

import com.valsaro.minebex.analyse.annotations.PageTag;

import java.lang.reflect.Method;

@PageTag(value = "SplashActivity", id = true)
@Label(value = "settings/splash")
public class SplashActivity extends BaseInputActivity {

    public View decorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here for onStart, which Android always calls after onCreate.
        decorView = getWindow().getDecorView();
    }

    @Override
    public void onStart() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY needs API 19 (KITKAT), so older devices keep the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(isNavigationBarShown()){
                final int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
        super.onStart();
    }

    @Override public boolean useToolBarHelper() {
        return false;
    }

    /**
     * 获取底部虚拟按键是否显示
     */
    public boolean isNavigationBarShown() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        // getIdentifier returns 0 when the resource does not exist, and the default of false then
        // stands.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored. "1"
            // means hardware keys, giving false. "0" forces true. Any other value, including null
            // or empty, keeps the resource value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // 读取系统属性失败时沿用资源中的配置
        }
        return hasNavigationBar;
    }


    public static void start(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-activity context, such as a service, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
    }

    public static void startWithIntent(Context context, Intent intent) {
        // Only the component is set, so the caller's extras and flags reach the controller through
        // getIntent.
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutXml() {
        return 0;
    }

    @Override
    public BaseSettingView getBaseSettingView() {
        // The launching intent is passed on, so extras added by the caller of startWithIntent
        // reach the controller.
        return new SplashController(mContext, null, getIntent());
    }
}
