/*
 * A settings page that shows the bundled help.html asset in a WebView with JavaScript enabled and
 * itself exposed to scripts as javatojs. An optional extra_web_link string from the arguments is
 * kept in link, and PageClient appends it to the URL of the first finished load. Several lifecycle
 * callbacks here are left empty.
 */
package app.webhelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.setting.base.BaseSettingView;

public class HelpPage extends BaseSettingView {

    public String link;
    public WebView webView;
    // 首次加载完成前为 true
    public boolean loading;

    public HelpPage(Activity activity) {
        super(activity);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void setPageFlag(int pageFlag) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreatePage(Intent arguments) {
        if (arguments != null) {
            link = arguments.getStringExtra("extra_web_link");
        }

        webView = new WebView(activity);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "javatojs");
        // Set before the client and the load, so the first onPageFinished sees true.
        loading = true;
        webView.setWebViewClient(new PageClient(this));
        webView.loadUrl("file:///android_asset/help/help.html");
    }

    @Override
    public void destroy() {
    }

    @Override
    public View getView() {
        // Null until onCreatePage has run.
        return webView;
    }

    @Override
    public int getViewType() {
        return 4864;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
