/*
 * Changes the header of the hosting activity from a page request, and an image URL takes priority
 * over a title. The callback fires exactly once: with no error, with an invalid-parameter error
 * when both values are empty, or with a failed error when the context is not a BaseInputActivity.
 */
package com.valsaro.inputmethod.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import app.setting.base.BaseInputActivity;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;

import org.json.JSONObject;

public class HybridActionChangeTitle implements HybridAction {
    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, HybridActionCallback callback) {
        // optString yields an empty string for a missing key, and the isEmpty checks below treat
        // that as absent.
        String title = jsonObject.optString("title");
        String image = jsonObject.optString("image");
        HybridActionError error = null;
        if (context instanceof BaseInputActivity) {
            BaseInputActivity activity = (BaseInputActivity) context;
            if (!TextUtils.isEmpty(image)) {
                activity.addCenterLogoByUrl(image);
            } else if (!TextUtils.isEmpty(title)) {
                activity.setCenterTitle(title);
            } else {
                error = HybridActionError.getInvalidParamError("title or image");
            }
        } else {
            error = HybridActionError.getFailedError();
        }
        callback.actionDidFinish(error, null);
    }
}
