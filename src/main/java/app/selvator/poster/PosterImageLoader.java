/*
 * Sequential image queue for poster rendering: enqueue and enqueueWithCallback append requests,
 * and loadNext loads only the head. PosterImageLoadListener receives each result, delivers it, and
 * calls removeAndLoadNext to drop that request and start the next. When the queue empties, the
 * PosterRenderTask in loadListener renders the poster. So the poster is drawn once every queued
 * request has been removed. loadListener must be a PosterRenderTask, since it is cast to one.
 */
package app.selvator.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.common.util.CommonUtils;

public class PosterImageLoader {

    /**
     * Marker with no methods; the loader casts it to PosterRenderTask to call render.
     */
    public interface RenderTaskCallback {
    }

    /**
     * 图片加载回调
     */
    public interface ImageResultCallback {

        void onFailed();

        void onLoaded(Bitmap bitmap);
    }

    /**
     * Removes the finished request by identity. It then renders if that request was the last one,
     * or else starts loading the new head.
     */
    public static void removeAndLoadNext(PosterImageLoader loader, Context appContext, ImageRequest req) {
        loader.pendingRequests.remove(req);
        if (loader.pendingRequests.size() == 0) {
            if (loader.loadListener != null) {
                ((PosterRenderTask) loader.loadListener).render();
            }
        } else {
            loader.loadNext(appContext);
        }
    }

    /**
     * One queued load: an optional ImageView for the bitmap, a URL with an optional suffix,
     * whether a failure stops with an error message, and an optional result callback.
     */
    class ImageRequest {
        public ImageView imageView;
        public String url;
        public String suffix;
        public boolean showErrorOnFail;
        public ImageResultCallback callback;

        public ImageRequest(ImageView imageView, String url, String suffix, boolean showErrorOnFail,
                            ImageResultCallback callback) {
            super();
            this.imageView = imageView;
            this.url = url;
            this.suffix = suffix;
            this.showErrorOnFail = showErrorOnFail;
            this.callback = callback;
        }
    }

    /**
     * The head of the list is the request loading now; it stays there until its listener removes
     * it.
     */
    public List<ImageRequest> pendingRequests = new ArrayList<ImageRequest>(0);
    public RenderTaskCallback loadListener;

    public void loadNext(Context context) {
        // Called with an empty queue, it renders at once, so the poster is produced even when
        // nothing was enqueued.
        if (pendingRequests.size() == 0) {
            // complete
            if (loadListener != null) {
                ((PosterRenderTask) loadListener).render();
            }
        } else {
            ImageRequest req = pendingRequests.get(0);
            PosterImageLoadListener callback = new PosterImageLoadListener(this, req, context);
            String loadUrl = req.url;
            String suffix = req.suffix;
            // The suffix is applied only to URLs ending, in any case, in .jpg, .wep or .png.
            // Anything from the last "!" onward is dropped first, then the suffix is appended:
            // "a/b.png" with suffix "!s" becomes "a/b.png!s".
            boolean isPicUrl = loadUrl.toLowerCase().endsWith(".jpg")
                    || loadUrl.toLowerCase().endsWith(".wep")
                    || loadUrl.toLowerCase().endsWith(".png");
            if (!TextUtils.isEmpty(suffix) && isPicUrl) {
                if (loadUrl.contains("!")) {
                    loadUrl = loadUrl.substring(0, loadUrl.lastIndexOf("!"));
                }
                loadUrl = loadUrl + suffix;
            }
            CommonUtils.loadBitmap(context, loadUrl,
                    callback);
        }
    }


    /**
     * Adding does not start a load; loadNext must be called for the queue to run.
     */
    public void enqueue(ImageView view, String url, String suffix, boolean showErrorOnFail) {
        pendingRequests.add(new ImageRequest(view, url, suffix, showErrorOnFail, null));
    }

    public void enqueueWithCallback(ImageView iconImage, String iconUrl, String suffix, boolean showErrorOnFail, ImageResultCallback callback) {
        pendingRequests.add(new ImageRequest(iconImage, iconUrl, suffix, showErrorOnFail, callback));
    }

}
