/*
 * Empty ShareListener; the constructor ignores the manager and stores nothing.
 */
package app.share;

import app.share.handler.ShareHandler;

public class ShareImageListener implements ShareHandler.ShareListener {

    public ShareImageListener(ShareManager manager) {
    }
}
