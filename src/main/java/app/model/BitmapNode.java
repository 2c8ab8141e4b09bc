package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import app.drawable.ScaledBitmapDrawable;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

public class BitmapNode extends BitmapStyle {

    public Rect zoomRect;

    public BitmapNode() {

    }

    /**
     * Returns null when the bitmap cannot be loaded. zoomRect is passed through as given, possibly
     * null.
     */
    public TintableDrawable createDrawable(Context context,CandidateRequestService provider, int layer, boolean allowLowercase) {
        Bitmap bitmap = super.loadBitmap(context,provider, allowLowercase, layer);
        if (bitmap == null) {
            return null;
        }

        return new ScaledBitmapDrawable(context,bitmap, this.zoomRect, super.fileName);
    }
}
