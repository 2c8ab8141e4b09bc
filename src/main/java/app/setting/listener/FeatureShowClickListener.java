/*
 * Opens the new-feature web page in WebViewInputActivity when the bound view is clicked, handled
 * in the onThrottledClick hook overridden from ThrottleClickListener, with a context taken from
 * the host AboutActivity.
 */
package app.setting.listener;

import android.view.View;

import app.setting.base.ThrottleClickListener;

import com.valsaro.inputmethod.setting.view.AboutActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

/**
 * 新版功能说明按钮点击监听器
 */
public class FeatureShowClickListener extends ThrottleClickListener {

    /** 宿主 Activity */
    public final AboutActivity activity;

    /** 使用宿主 Activity 新建一个实例 */
    public FeatureShowClickListener(final AboutActivity activity) {
        super();
        this.activity = activity;
    }

    /** 打开 "新版功能说明" 网页 */
    @Override
    public void onThrottledClick(final View view) {
        // The query string is already percent-encoded, so it is passed on without further
        // encoding.
        String url = "https://app.example/service/inputEditor/newFeatureShow?beibeiapp_info=%7B%22target%22%3A%22bb%2Fbase%2Fwebview%22%2C%20%22url%22%3A%22https%3A%2F%2Fapp.example%2Fservice%2FinputEditor%2FnewFeatureShow%22%7D";
        WebViewInputActivity.start(AboutActivity.getDialogContext(activity), url, "新版功能说明", true);
    }
}
