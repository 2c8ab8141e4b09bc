/*
 * Wraps a channel handler so that each share first runs that handler's checkParams, and passes the
 * listener setters on to it.
 */
package com.minebex.common.share.channel;

import android.content.Context;

import com.minebex.common.share.ShareParams;

/**
 * share Handler 包装类，实现对 handler的检测
 */
public final class ShareHandlerWrapper extends ShareHandler {

    public ShareHandler handler;

    public ShareHandlerWrapper(ShareHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void share(Context context, ShareParams params) {
        // Validation runs first, so invalid params throw before any share side effect. A null
        // handler throws here, while the setters skip it.
        handler.checkParams(params);
        handler.share(context, params);
    }

    @Override
    public final void setResultListener(ShareResultListener listener) {
        // Only the wrapped handler receives listeners; the wrapper's own listener fields stay
        // unset.
        if(handler!=null)
            handler.setResultListener(listener);
    }

    @Override
    public final void setStartListener(ShareStartListener listener) {
        if(handler!=null)
            handler.setStartListener(listener);
    }
}
