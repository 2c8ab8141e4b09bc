/*
 * Opens the developer options screen when the bound view is clicked, handled in the
 * onThrottledClick hook overridden from ThrottleClickListener; the host AboutActivity is kept only
 * to obtain a context.
 */
package app.setting.listener;

import android.view.View;

import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.setting.view.AboutActivity;
import com.valsaro.inputmethod.setting.view.DevelopmentActivity;

/**
 * 开发者选项点击监听器。
 */
public class DevelopmentClickListener extends ThrottleClickListener {

    /** 宿主 Activity */
    public final AboutActivity activity;

    /**
     * 使用宿主 Activity 新建一个开发者选项点击监听器。
     *
     * @param activity 宿主 Activity
     */
    public DevelopmentClickListener(final AboutActivity activity) {
        super();
        this.activity = activity;
    }

    /** 打开开发者选项页面 */
    @Override
    public void onThrottledClick(final View view) {
        // The context comes from AboutActivity.getToastContext rather than from the clicked view.
        DevelopmentActivity.launch(AboutActivity.getToastContext(activity));
    }
}
