/*
 * Implements share as an empty method, so a share through this handler has no effect.
 */
package app.share.handler;

import android.content.Context;

import app.share.ShareData;

public class NoopShareHandler extends ShareHandler {
    @Override
    public void share(Context context, ShareData shareInfo) {

    }
}
