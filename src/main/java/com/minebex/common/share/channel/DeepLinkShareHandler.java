/*
 * Opens a screen inside the app instead of sharing. The schemeUrl is prefixed with the app's
 * scheme, resolved to an activity class by RouteParser, and started with a tab extra of 0 and a
 * slide transition.
 */
package com.minebex.common.share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.minebex.route.core.RouteParser;
import com.minebex.common.share.ShareParams;
import com.minebex.common.share.ShareResources;

public final class DeepLinkShareHandler extends ShareHandler {
    @Override
    public final void share(Context context, ShareParams params) {
        // Does nothing when schemeUrl is empty or the context is not an Activity.
        if (!TextUtils.isEmpty(params.schemeUrl) && context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent i = new Intent();

            Class<?> cls = RouteParser.parse("minebex://" + params.schemeUrl);
            i.setClass(activity, cls);
            i.putExtra("tab", 0);
            activity.startActivity(i);
            activity.overridePendingTransition(
                    ShareResources.Anim.push_right_in,
                    ShareResources.Anim.right_out);
        }
    }
}
