/*
 * Shows a page in an in-app WebView. The page address comes from the intent's weburl extra.
 * JavaScript is on and file access is off. Links open inside the same WebView, and a back control
 * in the layout ends the activity. onDestroy tears the WebView down before releasing the
 * reference.
 */
package com.braretro.union.ads.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braretro.union.ads.R;

public class MyWebViewActivity extends AppCompatActivity {
    private WebView webView;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_sdk_webview);
        webView = (WebView) findViewById(R.id.my_web_view);
        LinearLayout back = (LinearLayout) findViewById(R.id.back_ll);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        String weburl = getIntent().getStringExtra("weburl");
        // The page loads before the client is set on the next statement.
        webView.loadUrl(weburl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps every link inside this WebView
                    // rather than handing it to the system.
                    view.loadUrl(url);
                    return true;
            }

        });

        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            // Loads a blank page to stop the current content before the view is detached and
            // destroyed.
            webView.loadUrl("about:blank");
            webView.freeMemory();
            // The view is detached from its parent before destroy() and then nulled, so a second
            // pass finds nothing to tear down.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }
}
