package com.valsaro.android.hbhybrid;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * One bridge action a page can call; HybridBridge finds it by class name
 * (&lt;package&gt;.hybrid.HybridAction&lt;Target&gt;) and makes it with its no-argument constructor.
 */
public interface HybridAction {

    void doAction(JSONObject data, WebView webView, Context context, HybridActionCallback callback);
}
