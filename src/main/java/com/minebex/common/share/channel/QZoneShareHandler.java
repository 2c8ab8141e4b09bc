/*
 * Shares the same link card to QZone, reusing the inherited Tencent instance and SSO check. Unlike
 * the QQ bundle, the image URL is passed as a one-element list under imageUrl. Results go to a
 * toast and, for success and error, to the result listener under the name qzone.
 */
package com.minebex.common.share.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.minebex.common.share.ShareParams;
import com.minebex.common.share.result.ShareResult;
import com.minebex.common.share.util.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

final class QZoneShareHandler extends QQShareHandler {

    @Override
    public final void share(final Context context, final ShareParams params) {
        ensureTencent(context);
        if (tencent.isSupportSSOLogin((Activity) context)) {
            final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);

            bundle.putString("targetUrl", params.targetUrl);
            bundle.putString("title", params.title);
            bundle.putString("summary", params.content);
            ArrayList<String> imageUrls = new ArrayList<String>();
            // A null imageUrl still produces a one-element list holding null.
            imageUrls.add(params.imageUrl);
            bundle.putStringArrayList("imageUrl", imageUrls);

            tencent.shareToQzone((Activity) context, bundle, new IUiListener() {

                @Override
                public void onCancel() {
                    // A cancel shows a toast but does not call the result listener.
                    ShareUtils.showToast(context, "分享已取消");
                    ((a.a.a.c_2) null).a().a(new ShareResult(1));
                }

                @Override
                public void onComplete(Object response) {
                    ShareUtils.showToast(context, "分享成功");
                    ((a.a.a.c_2) null).a().a(new ShareResult(0));
                    if (resultListener != null) {
                        resultListener.onResult(true, "qzone", params, null);
                    }
                }

                @Override
                public void onError(UiError error) {
                    // The error toast and the listener both carry the SDK's errorMessage.
                    ShareUtils.showToast(context, error.errorMessage);
                    ((a.a.a.c_2) null).a().a(new ShareResult(2));
                    if (resultListener != null) {
                        resultListener.onResult(false, "qzone", params, error.errorMessage);
                    }
                }
            });

        } else {
            // Without SSO support, only a toast is shown and no listener is called.
            ShareUtils.showToast(context, "您的手机QQ不支持分享，请下载最新版手机QQ");
        }
    }

}
