/*
 * Base for senders that hand an image file path to another app, holding the context they use and
 * the host that launches activities.
 */
package ime.share;

import android.content.Context;

import app.ime.manager.TipsHost;

public abstract class EmojiSender {
    public Context appContext;
    public TipsHost uiCallback;

    /**
     * Implementations return nothing, so callers get no report of whether the image was sent.
     */
    public abstract void sendImage(String imgPath);

    public EmojiSender(TipsHost uiCallback, Context appContext) {
        this.uiCallback = uiCallback;
        this.appContext = appContext;
    }
}
