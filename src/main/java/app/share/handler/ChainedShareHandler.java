/*
 * Forwards to the wrapped handler next. share runs next's validate and then its share, so an
 * IllegalArgumentException from validation stops the share. Listener and event calls are forwarded
 * only when next is set.
 */
package app.share.handler;

import android.content.Context;

import app.share.ShareData;

public class ChainedShareHandler extends ShareHandler {

    public ShareHandler next;

    public ChainedShareHandler(ShareHandler next) {
        this.next = next;
    }

    @Override
    public void share(Context context, ShareData shareInfo) {
        next.validate(shareInfo);
        next.share(context, shareInfo);
    }

    @Override
    public void setListener(ShareListener listener) {
        if (next != null) {
            next.setListener(listener);
        }
    }

    @Override
    public void handleEvent(ShareEvent shareEvent) {
        if (next != null) {
            next.handleEvent(shareEvent);
        }
    }
}
