/*
 * Shares a link card to QQ through the Tencent SDK. It lazily creates one Tencent instance per
 * handler from the configured QQ app id and checks SSO support. It then sends a bundle of request
 * type, title, target URL, summary and image URL. The outcome is reported through a toast, a
 * posted share event and, for success and error only, the result listener. QZoneShareHandler
 * extends this class and reuses ensureTencent and the tencent field.
 */
package com.minebex.common.share.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.minebex.common.share.ShareParams;
import com.minebex.common.share.util.ShareConfig;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

class QQShareHandler extends ShareHandler {
    protected Tencent tencent;

    /**
     * Must run before any use of tencent. The instance is created once per handler with the
     * application context rather than the passed context.
     */
    protected final void ensureTencent(Context context) {
        if (tencent == null) {
            tencent = Tencent.createInstance(ShareConfig.getInstance().qqAppId,
                    context.getApplicationContext());
        }
    }

    @Override
    public void share(final Context context, final ShareParams params) {
        ensureTencent(context);
        // context is cast to Activity here and in shareToQQ, so a non-Activity context throws
        // ClassCastException.
        if (tencent.isSupportSSOLogin((Activity) context)) {
            final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", params.title);
            bundle.putString("targetUrl", params.targetUrl);
            bundle.putString("summary", params.content);
            bundle.putString("imageUrl", params.imageUrl);

            tencent.shareToQQ((Activity) context, bundle, new IUiListener() {

                @Override
                public void onCancel() {
                    ShareUtils.showToast(context, "分享已取消");
                    // The posted event codes are 1 for cancel, 0 for success and 2 for error; a
                    // cancel does not notify the result listener.
                    ShareUtils.postShareEvent(1, params, "QQ");
                }

                @Override
                public void onComplete(Object response) {
                    ShareUtils.showToast(context, "分享成功");
                    ShareUtils.postShareEvent(0, params, "QQ");
                    // resultListener is read when the callback fires, so a listener set after
                    // share was called still receives the result.
                    if (resultListener != null) {
                        resultListener.onResult(true, "qq", params, null);
                    }
                }

                @Override
                public void onError(UiError error) {
                    ShareUtils.showToast(context, error.errorMessage);
                    ShareUtils.postShareEvent(2, params, "QQ");
                    if (resultListener != null) {
                        resultListener.onResult(false, "qq", params, error.errorMessage);
                    }
                }
            });
        } else {
            // Without SSO support, only a toast is shown; no event is posted and no listener is
            // called.
            ShareUtils.showToast(context, "您的手机QQ不支持分享，请下载最新版手机QQ");
        }
    }
}
