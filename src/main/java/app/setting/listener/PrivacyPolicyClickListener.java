/*
 * Opens the privacy policy page in WebViewInputActivity when the bound view is clicked, through
 * the onThrottledClick hook of ThrottleClickListener, using a context from the host AboutActivity.
 */
package app.setting.listener;

import android.view.View;

import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.setting.view.AboutActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

/**
 * 隐私协议按钮点击监听器
 */
public class PrivacyPolicyClickListener extends ThrottleClickListener {

    /** 宿主 Activity */
    public final AboutActivity activity;

    /** 使用宿主 Activity 新建一个实例 */
    public PrivacyPolicyClickListener(final AboutActivity activity) {
        super();
        this.activity = activity;
    }

    /** 打开 "隐私协议" 网页 */
    @Override
    public void onThrottledClick(final View view) {
        String url = "https://static.example/hms/srf/ysxy.html";
        // A fixed page title is passed, and the context comes from AboutActivity.getHostContext.
        WebViewInputActivity.start(AboutActivity.getHostContext(activity), url, "隐私协议", true);
    }
}
