package app.share.handler;

import android.content.Context;

import app.share.ShareInfo2;

/**
 * Sharing through this handler has no effect. validate is inherited.
 */
public class NoopShareHandler extends ShareHandler {
    @Override
    public void share(Context context, ShareInfo2 shareInfo) {

    }
}
