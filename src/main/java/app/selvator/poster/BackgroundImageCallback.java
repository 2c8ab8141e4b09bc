/*
 * Sets a loaded bitmap as the given LinearLayout's background; a failed load leaves the layout
 * unchanged.
 */
package app.selvator.poster;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

/**
 * 图片背景
 * <p/>
 */
public class BackgroundImageCallback implements PosterImageLoader.ImageResultCallback {

    public final LinearLayout layout;

    public BackgroundImageCallback(PosterRenderState state, LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // A null bitmap is skipped, so any existing background stays.
        if (bitmap != null) {
            layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }
}
