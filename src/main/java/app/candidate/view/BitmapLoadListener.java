package app.candidate.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.drawable.ScalableBitmapDrawable;
import app.image.bitmap.BitmapUtils;
import app.image.loader.ImageLoadCallback;
import app.userdata.remote.KeyedLoadCallback;

/**
 * Holds the {@link KeyedLoadCallback} that needs to be notified after
 * image load.
 */
public class BitmapLoadListener implements ImageLoadCallback {

    /**
     * The {@link KeyedLoadCallback} to notify.
     */
    public final KeyedLoadCallback listener;

    /**
     * The related key for the bitmap request.
     */
    public final String requestKey;

    public final CandidateController owner;

    /**
     * Instantiates a new BitmapLoadListener.
     *
     * @param holder     The source holder.
     * @param listener   The {@link KeyedLoadCallback} to notify.
     * @param requestKey The related key for the bitmap request.
     */
    public BitmapLoadListener(CandidateController holder, KeyedLoadCallback listener,
                       String requestKey) {
        this.owner = holder;
        this.listener = listener;
        this.requestKey = requestKey;
    }

    /**
     * A null bitmap, or one that cannot be converted, is reported as a null drawable, the same
     * result as a failed load.
     */
    @Override
    public void onLoadSuccessed(String url, Bitmap bitmap) {
        ScalableBitmapDrawable result = null;
        if (bitmap != null) {
            // The owner supplies the context used to turn the bitmap into a drawable.
            BitmapDrawable drawable = BitmapUtils.toBitmapDrawable(owner.hostPackageOwner, bitmap);
            if (drawable != null) {
                result = new ScalableBitmapDrawable(drawable, url);
            }
        }
        // The listener is notified exactly once per callback, always with false as the second
        // argument.
        listener.onTypedNotify(requestKey, false, result);
    }

    @Override
    public void onLoadFailed(String url, String message) {
        listener.onTypedNotify(requestKey, false, null);
    }
}
