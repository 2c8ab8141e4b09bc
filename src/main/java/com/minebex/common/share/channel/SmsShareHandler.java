/*
 * Opens the SMS composer with the title, content and target URL as the body, and reports to the
 * result listener under the name sms.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.minebex.common.share.ShareParams;
import com.minebex.common.share.util.ShareUtils;

final class SmsShareHandler extends ShareHandler {

    @Override
    public final void share(Context context, ShareParams params) {

        StringBuilder sb = new StringBuilder();
        // Fields are joined by single spaces, and a null field appears as null; for example, "A",
        // "B" and "u" give "A B u".
        sb.append(params.title).append(" ").append(params.content).append(" ").append(params.targetUrl);


        try {

            Uri smsUri = Uri.parse("smsto:");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
            smsIntent.putExtra("sms_body", sb.toString());

            // Success is reported as soon as the composer starts, not when a message is sent.
            context.startActivity(smsIntent);

            if (resultListener != null) {
                resultListener.onResult(true, "sms", params, null);
            }
        } catch (Exception e) {
            // Any exception, such as ActivityNotFoundException when no app handles the intent,
            // shows a toast and reports failure with the exception message.
            ShareUtils.showToast(context, "您的手机不支持短信发送");
            if (resultListener != null) {
                resultListener.onResult(false, "sms", params, e.getMessage());
            }
        }

    }
}
