/*
 * Shares the "content" parameter as text through WeChatHelper when the helper reports it is
 * available, and shows a toast otherwise. An empty or missing value reports a failed error.
 */
package com.valsaro.inputmethod.hybrid;

import app.common.util.CommonUtils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import app.share.WeChatHelper;

import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;

import org.json.JSONObject;

public class HybridActionInviteFriendMakeMoney implements HybridAction {
    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, HybridActionCallback callback) {
        String content = jsonObject.optString("content");
        if (!TextUtils.isEmpty(content)) {
            // True is reported before the availability check, so the page sees success even when
            // only the toast below appears.
            callback.actionDidFinish(null, true);
            if (WeChatHelper.isWeChatAvailable(context)) {
                WeChatHelper.shareText(content, 0);
            } else {
                CommonUtils.showToast(context, "您还没有安装微信");
            }
        } else {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
