/*
 * Base of the share actions. Subclasses implement share, may override validate to reject unusable
 * data, and may keep a listener or react to events, which do nothing by default.
 */
package app.share.handler;

import android.content.Context;
import android.text.TextUtils;

import app.share.ShareData;

public abstract class ShareHandler {
    public ShareListener listener;

    public abstract void share(Context context, ShareData shareInfo);

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void handleEvent(ShareEvent shareEvent) {

    }

    /**
     * Returns normally only when all four fields are non-empty; the thumbnail is not checked here.
     */
    public void validate(ShareData shareInfo) {
        if (TextUtils.isEmpty(shareInfo.title) || TextUtils.isEmpty(shareInfo.linkUrl) || TextUtils.isEmpty(shareInfo.imageUrl) || TextUtils.isEmpty(shareInfo.description)) {
            throw new IllegalArgumentException();
        }
    }

    public interface ShareEvent {
    }

    public interface ShareListener {
    }

}
