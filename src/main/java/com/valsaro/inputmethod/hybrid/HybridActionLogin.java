/*
 * Gives the web page a signed login payload. If the hosting WebViewInputActivity already holds a
 * non-anonymous login with a session and a positive uid, the payload is returned at once.
 * Otherwise the action starts the login activity, keeps the callback, and registers for activity
 * results when the host is a LifeCycleListener. onActivityResult then answers the stored callback
 * once, rebuilding the payload on success or reporting a failed error.
 */
package com.valsaro.inputmethod.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import app.analyse3.AnalyseUtils;
import app.net.request.QueryParams;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.LifeCycle;
import com.valsaro.android.hbhybrid.LifeCycleListener;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;
import com.valsaro.inputmethod.webview.WebViewInputActivity;

import org.json.JSONObject;

public class HybridActionLogin implements HybridAction, LifeCycle.OnActivityResultListener {

    /**
     * Tags the login activity launch so that results from other requests are ignored.
     */
    private static final int REQUEST_CODE = 1001;
    public Context context;
    public HybridActionCallback callback;

    /**
     * Returns the body of a JSON object without its enclosing braces, or null when any piece is
     * missing. The sign value is computed by SecurityUtils.sign over the encoded query params,
     * which hold the same four fields.
     */
    public final String buildLoginParams(Context context) {
        WebViewInputActivity parentActivity = (WebViewInputActivity) context;
        LoginResponse response = parentActivity.getLoginInfo();
        String loginParams = null;

        if (response != null && !response.isAnonLogin() && response.getUserMember() != null && response.getUserMember().getUserInfo() != null) {
            String session = response.getSession();
            if (!TextUtils.isEmpty(session)) {
                long uid = response.getUserMember().getUserInfo().getUid();
                if (uid > 0) {
                    QueryParams params = new QueryParams();

                    params.put("session", session);
                    // Whole seconds; for example, 12345678 ms becomes 12345.
                    long ts = System.currentTimeMillis() / 1000;
                    params.put("ts", String.valueOf(ts));
                    String udid = AnalyseUtils.getDeviceId(context);
                    params.put("udid", udid);
                    params.put("uid", String.valueOf(uid));

                    // ts is emitted as a bare number while uid is quoted, giving for example
                    // "session":"s","ts":12345,"udid":"d","uid":"7","sign":"...".
                    loginParams = "" + "\"session\":\"" + session
                            + "\",\"ts\":" + ts
                            + ",\"udid\":\"" + udid
                            + "\",\"uid\":\"" + uid
                            + "\",\"sign\":\"" + SecurityUtils.sign(params.encode(true), true) + "\"";
                }
            }
        }
        return loginParams;
    }

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, HybridActionCallback callback) {
        this.context = context;

        String loginParams = buildLoginParams(context);

        if (loginParams != null) {
            callback.actionDidFinish(null, loginParams);
        } else {
            // The callback is stored only on the login path; the immediate-success path leaves any
            // earlier pending callback in place.
            this.callback = callback;
            Intent intent = new Intent();
            intent.setClass(context, LoginInputActivity.class);
            intent.putExtra("key_source", 5);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            // If the host is not a LifeCycleListener, this object is not registered for results
            // here.
            if (context instanceof LifeCycleListener) {
                ((LifeCycleListener) context).addListener(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || requestCode != REQUEST_CODE) {
            return;
        }
        // Clearing the field before answering makes a second delivery return early, so the page is
        // answered at most once per login attempt.
        HybridActionCallback pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // The payload can still be null if the returned login is anonymous or lacks a session
            // or a positive uid.
            String loginParams = buildLoginParams(context);
            pending.actionDidFinish(null, loginParams);
        } else {
            pending.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
