/*
 * Builds a drawable from an image file. loadBitmap reads the file from the repository's png export
 * path, crops it to cropRect, scales it by scale and keeps the result in bitmap. createDrawable
 * then wraps that bitmap in an AlignedDrawable, or in a ScalableBitmapDrawable whose scale type is
 * picked from heightFlags. Because bitmap acts as a cache, changes to fileName, cropRect or scale
 * take effect only after clearCache().
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.image.bitmap.BitmapUtils;
import app.report.util.ReportUtils;
import app.drawable.TintableDrawable;
import app.drawable.ScalableBitmapDrawable;
import app.drawable.AlignedDrawable;
import app.userdata.remote.PhraseExporter;
import app.userdata.remote.CandidateRequestService;

/**
 * An image item read from a file whose name is appended to the export directory path. It can be
 * cropped and scaled, and the result is kept in bitmap until clearCache().
 */
public class BitmapStyle extends DrawableItem {
    public String fileName;
    /**
     * Set only by setBounds, and stays null when that call gets a null array or one whose length
     * is not 4.
     */
    public RectF bounds;
    public Bitmap bitmap;
    // right and bottom hold the crop width and height
    public Rect cropRect;
    /**
     * Factor applied after cropping; a value of exactly 1 skips the scaling step.
     */
    public float scale = 1.0F;

    @Override
    public TintableDrawable createDrawable(Context c, CandidateRequestService idsRepository,
                                           int cacheIndex, boolean loadFromCache) {
        Bitmap bitmap = loadBitmap(c, idsRepository, loadFromCache, cacheIndex);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable bd = BitmapUtils.toBitmapDrawable(c, bitmap);
        if (bd == null) {
            return null;
        }
        TintableDrawable okDrawable;

        // widthFlags 6 or 7 hands placement to AlignedDrawable and ignores heightFlags; any other
        // value builds a scaled drawable.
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
                // Any heightFlags value without a case, including 0, stretches the bitmap to fill
                // the bounds.
                default:
                    scaleType = ImageView.ScaleType.FIT_XY;
            }
            bbd.scaleType = scaleType;
            okDrawable = bbd;
        }

        return okDrawable;
    }

    /**
     * Loads only while bitmap is null. Later calls return the cached bitmap until clearCache() clears
     * it.
     */
    public Bitmap loadBitmap(Context c, PhraseExporter idsRepository,
                             boolean fromCache, int cacheIndex) {

        if (bitmap == null) {
            Rect cr = this.cropRect;
            String name = this.fileName;
            // The file path is the repository's png directory for cacheIndex and fromCache, with
            // fileName appended directly after it.
            Bitmap bm = BitmapUtils.loadBitmap(c,
                    ReportUtils.appendStrings(new StringBuilder(), idsRepository.getPath(PhraseExporter.ExportFormat.png, fromCache, cacheIndex), name),
                    idsRepository.isEnabled(cacheIndex), true);

            // Cropping happens before scaling, so cropRect is measured against the bitmap as read
            // from the file, not against the scaled result.
            bm = checkCrop(bm, cr);
            this.bitmap = bm;
            // The scaled bitmap replaces the cropped one in the cache field, so later calls return
            // the scaled version.
            if (this.bitmap != null && scale != 1f) {
                this.bitmap = BitmapUtils.scaleByFactor(bm, scale, true);
            }

        }
        return this.bitmap;
    }

    /**
     * Clamps the crop width and height so the region stays inside bm, returns the cropped copy and
     * recycles the source. A null bm or a null cropRect returns the input unchanged. The clamp
     * writes into cropRect itself, so the field keeps the reduced size. For example, a 100x80
     * bitmap with crop left 30, top 10, width 90 and height 90 becomes width 70 and height 70.
     */
    private Bitmap checkCrop(Bitmap bm, Rect cr) {
        if (bm == null) {
            return null;
        }
        if (cr != null) {
            int maxW = bm.getWidth() - cr.left;
            int maxH = bm.getHeight() - cr.top;
            if (cr.right > maxW) {
                cr.right = maxW;
            }
            if (cr.bottom > maxH) {
                cr.bottom = maxH;
            }

            Bitmap cropped;
            try {
                // createBitmap throws IllegalArgumentException if the region is still invalid, for
                // example a negative left or a zero width; in that case the uncropped bitmap is
                // kept.
                cropped = Bitmap.createBitmap(bm, cr.left, cr.top, cr.right, cr.bottom);
            } catch (IllegalArgumentException e) {
                cropped = bm;
            }
            // createBitmap can return the source itself when the region covers all of it, so only
            // a distinct result allows the source to be recycled.
            if (cropped != bm) {
                bm.recycle();
            }


            bm = cropped;
        }
        return bm;
    }

    public void setLevel(int level) {

    }

    @Override
    public void clearCache() {
        // Only drops the reference; the next loadBitmap reads, crops and scales the file again.
        this.bitmap = null;

    }


    /**
     * Expects left, top, right and bottom in that order.
     */
    public void setBounds(float values[]) {
        if (values != null && values.length == 4) {
            bounds = new RectF();
            bounds.left = values[0];
            bounds.top = values[1];
            bounds.right = values[2];
            bounds.bottom = values[3];
        }
    }
}
