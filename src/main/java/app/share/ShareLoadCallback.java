/*
 * Finishes a share that had to wait for an image download. On success it stores the bitmap in the
 * manager's ShareData and runs the handler's share; on failure it logs the url and reason and
 * shows a failure toast.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.common.util.CommonUtils;
import app.image.loader.ImageLoadCallback;
import app.share.handler.ShareHandler;

public class ShareLoadCallback implements ImageLoadCallback {
    public final ShareManager manager;
    public final Context context;
    public final ShareHandler handler;

    public ShareLoadCallback(ShareManager manager, Context context, ShareHandler handler) {
        this.manager = manager;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onLoadSuccessed(String url, Bitmap resource) {
        // A null bitmap ends the share silently, with no share call and no toast.
        if (resource != null)
            try {
                // This writes into the manager's own ShareData, so later shares through the same
                // manager see this thumbnail and skip loading.
                manager.shareInfo.thumbnail = resource;
                handler.share(context, manager.shareInfo);
            } catch (Exception e) {
                // Any exception from the handler becomes the same failure toast instead of
                // propagating.
                CommonUtils.showToast(context, "分享失败");
            }
    }

    @Override
    public void onLoadFailed(String url, String reason) {
        Log.e("ShareServer", url + " " + reason);
        CommonUtils.showToast(context, "分享失败");
    }
}
