/*
 * Receives JSON messages from page scripts and turns each message's target into an action class
 * found by name. It runs that action on the WebView's thread and sends the result back by calling
 * WebViewJavascriptBridge.actionDidFinish in the page. Action classes are looked up under a
 * static, process-wide set of package prefixes that every bridge constructor adds to. The WebView
 * and Context are held weakly, and each posted step checks them again, so a message is silently
 * dropped once either is gone.
 */
package com.valsaro.android.hbhybrid;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.report.util.ReportUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridBridge {

    /**
     * Shared by all bridges. Each entry ends in ".HybridAction", so a capitalised target can be
     * appended directly, and adding the same package twice keeps one entry.
     */
    public static Set<String> packagePrefix = new HashSet<String>();
    public WeakReference<WebView> webViewRef;
    public WeakReference<Context> contextRef;

    public HybridBridge(WebView webView, Context context) {
        this.contextRef = new WeakReference<>(context);
        this.webViewRef = new WeakReference<>(webView);

        // For a package com.example this registers com.example.hybrid.HybridAction, so target
        // "share" resolves to com.example.hybrid.HybridActionShare.
        addHybridPackage(context.getPackageName() + ".hybrid");
        addHybridPackage("com.valsaro.minebex.hybrid");
    }

    public static void addHybridPackage(String packageName) {
        packagePrefix.add(packageName + ".HybridAction");
    }

    /**
     * Capitalises only the first character of target and tries it under each prefix, returning the
     * first class that loads or null when none does. HashSet order is unspecified, so if two
     * prefixes both hold a match, which one wins is not fixed. An empty target throws from
     * substring instead of returning null.
     */
    public static Class<?> getClassForTarget(String target) {
        for (String pref : packagePrefix) {
            try {
                String first = target.substring(0, 1).toUpperCase();
                String rest = target.substring(1);
                String className = first + rest;
                return Class.forName(pref + className);
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }

    /**
     * Case-sensitive: "true", "t" and "1" count, but "TRUE" or "yes" do not. Null, a Long or a
     * Double give false, since only Boolean, String and Integer are checked.
     */
    public boolean isTrue(Object flag) {

        if (flag instanceof Boolean) {
            return (boolean) flag;
        }

        if (flag instanceof String) {
            String value = (String) flag;
            if (value.equals("true") || value.equals("t") || value.equals("1"))
                return true;
        }

        if (flag instanceof Integer) {
            Integer value = (Integer) flag;
            if (value > 0)
                return true;
        }

        return false;
    }

    /**
     * Called from page script off the UI thread, so both the action and the reply are posted to
     * the WebView. Expects an int id, a string target and an optional data object. A missing id or
     * target, or a target with no class, ends in the catch at the bottom and no reply is sent.
     */
    @JavascriptInterface
    public void sendMessage(final String message) {
        try {
            final WebView webView = webViewRef.get();
            if (webView == null) {
                Log.d("Hybrid", "webview is recycled....");
                return;
            }

            Log.d("Hybrid", message);
            JSONObject msgObj = new JSONObject(message);
            final int msgId = msgObj.getInt("id");
            String target = msgObj.getString("target");
            JSONObject dataObj;
            // A missing or non-object data becomes an empty object, so the action always receives
            // one carrying the message id.
            if (msgObj.optJSONObject("data") != null) {
                dataObj = msgObj.optJSONObject("data");
            } else {
                dataObj = new JSONObject();
            }
            dataObj.put("web_global_message_id", msgId);

            Log.d("Hybrid", "target: " + target + ", data: " + dataObj.toString());

            final HybridAction action = (HybridAction) getClassForTarget(target).newInstance();
            final JSONObject data = dataObj;
            webView.post(new Runnable() {

                @Override
                public void run() {
                    final WebView webView = webViewRef.get();
                    final Context context = contextRef.get();
                    if (webView == null || context == null) {
                        return;
                    }

                    action.doAction(data, webView, context, new HybridActionCallback() {

                        @Override
                        public void actionDidFinish(HybridActionError error, Object responseData) {

                            final WebView webView = webViewRef.get();
                            Context context = contextRef.get();
                            if (webView == null || context == null) {
                                return;
                            }
                            String jsString;
                            // An error gives actionDidFinish(id, {code, message}) with no third
                            // argument; success passes null as the error and the response as the
                            // third.
                            if (error != null) {
                                JSONObject errorObject = new JSONObject();
                                try {
                                    errorObject.put("code", error.code);
                                    errorObject.put("message", error.message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsString = ReportUtils.startBuilder("javascript:WebViewJavascriptBridge.actionDidFinish").
                                        append(String.format("(%s, %s)", msgId, errorObject)).toString();
                            } else {
                                // Strings are quoted as JavaScript literals; for example, id 7
                                // with response ok gives (7, null, "ok"). Any other value goes in
                                // through its toString, so a JSONObject becomes object text and
                                // null becomes the literal null.
                                if (responseData instanceof String) {
                                    jsString = ReportUtils.startBuilder("javascript:WebViewJavascriptBridge.actionDidFinish").
                                            append(String.format("(%s, null, %s)", msgId, JSONObject.quote((String) responseData))).toString();
                                } else {
                                    jsString = ReportUtils.startBuilder("javascript:WebViewJavascriptBridge.actionDidFinish").
                                            append(String.format("(%s, null, %s)", msgId, responseData)).toString();
                                }
                            }
                            final String finalJsString = jsString;
                            // Posted to the WebView's thread so the script runs there, whichever
                            // thread invoked the callback.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        WebView webView = webViewRef.get();
                                        Context context = contextRef.get();
                                        if (webView == null || context == null) {
                                            return;
                                        }
                                        // evaluateJavascript exists from KitKat on; older versions
                                        // run the javascript: URL through loadUrl.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            webView.evaluateJavascript(finalJsString, null);
                                        } else {
                                            webView.loadUrl(finalJsString);
                                        }
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            });
                        }

                    });
                }

            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static class HybridException extends Exception {

        public HybridException(String detailMessage) {
            super(detailMessage);
        }

    }

}
