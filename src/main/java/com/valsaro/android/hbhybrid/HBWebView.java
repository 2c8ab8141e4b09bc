/*
 * Wraps a pull-to-refresh container around a WebView and configures the inner WebView the same way
 * from every constructor. Zoom and file access are turned off; JavaScript, DOM storage and
 * databases are turned on. Page scripts get a bridge object, and an app-specific suffix is added
 * to the user agent.
 */
package com.valsaro.android.hbhybrid;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.refresh.view.PullToRefresh;
import app.refresh.view.PullToRefreshWebView;

import com.valsaro.android.hbhybrid.utils.DeviceHelper;

public class HBWebView extends PullToRefreshWebView {

    public HBWebView(Context context) {
        super(context);
        init();
    }

    public HBWebView(Context context, PullToRefresh.Mode mode) {
        super(context, mode);
        init();
    }

    public HBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void disablePullToRefresh() {
        setMode(PullToRefresh.Mode.DISABLED);
    }

    /**
     * Changes only the inner WebView returned by getRefreshableView, not the container.
     */
    public void init() {
        WebView webView = getRefreshableView();

        WebSettings wbSettings = webView.getSettings();

        wbSettings.setBuiltInZoomControls(false);
        wbSettings.setSupportZoom(false);
        wbSettings.setAllowFileAccess(false);
        wbSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wbSettings.setJavaScriptEnabled(true);
        wbSettings.setTextSize(WebSettings.TextSize.NORMAL);
        wbSettings.setDatabaseEnabled(true);
        wbSettings.setDomStorageEnabled(true);
        // Page scripts reach HybridBridge under this global name, the same name the bridge calls
        // back into with its replies.
        webView.addJavascriptInterface(new HybridBridge(webView, getContext()), "WebViewJavascriptBridge");
        try {
           // If looking up the app version throws, the default user agent stays in place and the
           // error is only printed.
           wbSettings.setUserAgentString(wbSettings.getUserAgentString() + String.format(" Hybrid/1.0.1 Minebex/%s (Android)", DeviceHelper.getAppVersion(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
