/*
 * Empty ShareEvent; the constructor ignores the manager, map and type.
 */
package app.share;

import java.util.Map;

import app.share.handler.ShareHandler;

public class ShareMapListener implements ShareHandler.ShareEvent {
    public ShareMapListener(ShareManager manager, Map shareMap, int shareType)
    {
    }
}
