/*
 * Builds the same aligned or scaled drawable as its parent from the cached bitmap, then sets a
 * tiling mode on both axes of the wrapped BitmapDrawable. The scale-type choice from heightFlags
 * repeats the parent's switch, so a change to one mapping needs the same change in the other.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.image.bitmap.BitmapUtils;
import app.drawable.ScalableBitmapDrawable;
import app.drawable.AlignedDrawable;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

public class TiledBitmapStyle extends BitmapStyle {
    /**
     * A null value requests no tiling.
     */
    public Shader.TileMode tileMode;

    @Override
    public TintableDrawable createDrawable(Context c, CandidateRequestService idsRepository,
                                           int cacheIndex, boolean loadFromCache) {
        TintableDrawable okDrawable = null;
        Bitmap bitmap = loadBitmap(c, idsRepository, loadFromCache, cacheIndex);
        if (bitmap != null) {
            BitmapDrawable bd = BitmapUtils.toBitmapDrawable(c, bitmap);
            if (bd != null) {

                // widthFlags 6 or 7 chooses alignment and skips the scale-type switch.
                if (widthFlags == 6 || widthFlags == 7) {
                    okDrawable = new AlignedDrawable(bd, widthFlags, fileName);
                } else {
                    ScalableBitmapDrawable bbd = new ScalableBitmapDrawable(bd, fileName);
                    ImageView.ScaleType scaleType;
                    switch (heightFlags) {
                        case 5:
                            scaleType = ImageView.ScaleType.CENTER_CROP;
                            break;
                        case 6:
                            scaleType = ImageView.ScaleType.CENTER_INSIDE;
                            break;
                        case 4:
                            scaleType = ImageView.ScaleType.CENTER;
                            break;
                        case 1:
                            scaleType = ImageView.ScaleType.FIT_START;
                            break;
                        case 3:
                            scaleType = ImageView.ScaleType.FIT_END;
                            break;
                        case 2:
                            scaleType = ImageView.ScaleType.FIT_CENTER;
                            break;
                        case 7:
                            scaleType = ImageView.ScaleType.MATRIX;
                            break;
                        // heightFlags values with no case fall back to stretching the bitmap to
                        // fill its bounds.
                        default:
                            scaleType = ImageView.ScaleType.FIT_XY;
                    }
                    bbd.scaleType = scaleType;
                    okDrawable = bbd;
                }
            }
        }

        ScalableBitmapDrawable tiled = (ScalableBitmapDrawable) okDrawable;
        // A file that cannot be loaded or a failed conversion leaves okDrawable null, and null is
        // returned before any tiling is set.
        if (tiled == null) {
            return null;
        }

        if (tileMode != null) {
            // The same mode is used horizontally and vertically. With a null tileMode, the
            // BitmapDrawable keeps its default, which does not tile.
            tiled.drawable.setTileModeXY(tileMode, tileMode);
        }

        return tiled;
    }


}
