package com.minebex.common.share.channel;

import android.content.Context;

import com.minebex.route.core.RouteParser;
import com.minebex.common.share.ShareParams;

public final class WeChatShareHandler extends ShareHandler {

    @Override
    public final void share(Context context, ShareParams params) {
        RouteParser.open(context,"weixin://");
    }

}
