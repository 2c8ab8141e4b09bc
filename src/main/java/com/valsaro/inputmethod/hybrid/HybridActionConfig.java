/*
 * Answers a page's capability query. Each key of the jsApiList object is looked up in
 * HybridBridge, and the names that resolve to a class are returned as a JSON array. If an unknown
 * key is marked "required", an upgrade dialog is shown instead and the callback is never called.
 * When the host activity is finishing or destroyed, the method returns without doing anything.
 */
package com.valsaro.inputmethod.hybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import dialog.FinishActivityListener;
import dialog.UpdateFinishListener;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridBridge;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionConfig implements HybridAction {

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, HybridActionCallback callback) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            boolean detached = activity.isFinishing();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                detached |= activity.isDestroyed();
            }
            // Returning here leaves the callback uncalled.
            if (detached) {
                return;
            }
        }

        try {
            JSONObject apiObject = jsonObject.getJSONObject("jsApiList");

            JSONArray apiJSONArray = new JSONArray();
            Iterator<String> iterator = apiObject.keys();
            while (iterator.hasNext()) {
                String api = iterator.next();
                Class targetClz = HybridBridge.getClassForTarget(api);
                if (targetClz != null) {
                    apiJSONArray.put(api);
                } else {
                    // For example, {"share":"required","scan":"optional"} with only share
                    // registered returns ["share"]. If scan were the required key instead, the
                    // dialog would appear and no array would be sent.
                    if ("required".equals(apiObject.getString(api))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提升");
                        builder.setMessage("需要升级新版本，才能拥有该功能~");
                        builder.setNegativeButton("稍后再说", new FinishActivityListener(this, context));
                        builder.setPositiveButton("立即更新", new UpdateFinishListener(this, context));
                        builder.show();
                        // Processing stops at the first key that is both required and unknown, and
                        // the names collected so far are discarded.
                        return;
                    }
                }
            }

            callback.actionDidFinish(null, apiJSONArray);

        } catch (JSONException ignored) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
