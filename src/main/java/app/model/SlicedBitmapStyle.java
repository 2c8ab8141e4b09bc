/*
 * Turns the cached bitmap inherited from its parent into a sliced drawable whose stretch region
 * comes from insetRect, and passes density and fileName along with it.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.drawable.SlicedBitmapDrawable;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

public class SlicedBitmapStyle extends NinePatchNode {
    public int density;

    private TintableDrawable resolveDrawable(Context c, CandidateRequestService idsRepository,
                                             boolean fromCache, int cacheIndex) {
        Bitmap bitmap = loadBitmap(c, idsRepository, fromCache, cacheIndex);
        if (bitmap == null) {
            return null;
        }

        SlicedBitmapDrawable.Chunk chunk;
        Rect r = this.insetRect;
        int whYSteps[] = null;
        int xlrSteps[] = null;
        if (r != null) {
            // insetRect's left and right give the horizontal steps, and its top and bottom give
            // the vertical ones.
            xlrSteps = new int[]{r.left, r.right};
            whYSteps = new int[]{r.top, r.bottom};
        }

        // an empty inset stretches across the whole bitmap
        if (xlrSteps == null || (xlrSteps[0] == 0 && xlrSteps[1] == 0)) {
            // For a 64 by 32 bitmap with no inset, the horizontal steps become 0 and 64, so the
            // whole width stretches.
            xlrSteps = new int[]{0, bitmap.getWidth()};
        }

        if (whYSteps == null || (whYSteps[0] == 0 && whYSteps[1] == 0)) {
            whYSteps = new int[]{0, bitmap.getHeight()};
        }
        chunk = new SlicedBitmapDrawable.Chunk(bitmap.getWidth(), bitmap.getHeight(), xlrSteps, whYSteps);
        return new SlicedBitmapDrawable(c, bitmap, chunk, density, fileName);
    }

    @Override
    public TintableDrawable createDrawable(Context c, CandidateRequestService manager, int layer, boolean loadFromCache) {
        // layer is used as the cache index when loading the bitmap.
        return resolveDrawable(c, manager, loadFromCache, layer);
    }


}
