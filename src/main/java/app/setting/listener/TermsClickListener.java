/*
 * Opens the terms page in WebViewInputActivity when the bound view is clicked, through the
 * onThrottledClick hook of ThrottleClickListener, using a context from the host AboutActivity.
 */
package app.setting.listener;

import android.view.View;

import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.setting.view.AboutActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

/**
 * 条款按钮点击监听器
 */
public class TermsClickListener extends ThrottleClickListener {

    /** 宿主 Activity */
    public final AboutActivity activity;

    /** 使用宿主 Activity 新建一个实例 */
    public TermsClickListener(final AboutActivity activity) {
        super();
        this.activity = activity;
    }

    /** 打开 "条款" 网页 */
    @Override
    public void onThrottledClick(final View view) {
        String url = "https://static.example/hms/srf/bzdsm.html";
        // No title is passed here (null), and the context comes from AboutActivity.getMenuContext.
        WebViewInputActivity.start(AboutActivity.getMenuContext(activity), url, null, true);
    }
}
