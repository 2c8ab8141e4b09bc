/*
 * Bitmap style node that turns a loaded bitmap into a stretchable drawable. createDrawable loads
 * the bitmap and hands it to buildDrawable. buildDrawable derives ranges from insetRect, encodes
 * them with padding and per-region colours into a nine-patch chunk, and wraps the result; without
 * a usable inset, it returns a plain scalable bitmap drawable. applyScale rebuilds insetRect from
 * stretchRect, while scaleOnce scales the current insets in place and uses the scaled flag to
 * prevent repeat scaling.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import app.dict.ImeUtils;
import app.drawable.NinePatchWrapperDrawable;
import app.drawable.ScalableBitmapDrawable;
import app.drawable.TintableDrawable;
import app.image.bitmap.BitmapUtils;
import app.userdata.remote.CandidateRequestService;
import app.util.UiUtils;

import java.util.ArrayList;

public class NinePatchNode extends BitmapStyle {
    /**
     * left/right feed the horizontal ranges of the chunk, and top/bottom the vertical ones.
     */
    public Rect insetRect;
    public Rect stretchRect;
    public Rect paddingRect;
    public boolean scaled;
    public NinePatchNode(){
        this.scaled=false;
    }
    public TintableDrawable createDrawable(Context context, CandidateRequestService provider, int layer, boolean allowLowercase) {
        Bitmap bitmap = super.loadBitmap(context,provider, allowLowercase, layer);
        if (bitmap == null) {
            return null;
        }
        return buildDrawable(context,bitmap);
    }

    // Builds a nine-patch chunk from the inset rect; falls back to a plain bitmap drawable without one.
    public TintableDrawable buildDrawable(Context context, Bitmap bitmap) {
        byte[] chunk = null;
        // A chunk is built only for a non-null bitmap and an insetRect with right >= left and
        // bottom >= top; otherwise the plain bitmap path at the end runs.
        boolean bounds = bitmap != null && this.insetRect != null && this.insetRect.right >= this.insetRect.left && this.insetRect.bottom >= this.insetRect.top;
        if (bounds) {
            int[] verticalRanges;
            int rangeCountH;
            int[] horizontalRanges = null;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Rect padding = this.paddingRect;
            Rect inset = this.insetRect;
            int rangeCountW = 0;
            // When both edges on an axis are zero, that axis has no ranges: its count stays 0 and
            // null is passed to splitRanges.
            if (!(inset == null || (inset.left == 0 && inset.right == 0))) {
                horizontalRanges = new int[]{inset.left, inset.right};
                rangeCountW = horizontalRanges.length;
            }
            if (inset.top == 0 && inset.bottom == 0) {
                verticalRanges = null;
                rangeCountH = 0;
            } else {
                verticalRanges = new int[]{inset.top, inset.bottom};
                rangeCountH = verticalRanges.length;
            }
            ArrayList<ImeUtils.Range> xRanges = ImeUtils.splitRanges(horizontalRanges, rangeCountW, bitmapWidth);
            ArrayList<ImeUtils.Range> yRanges = ImeUtils.splitRanges(verticalRanges, rangeCountH, bitmapHeight);
            int countW = xRanges.size();
            int countH = yRanges.size();
            int countTotal = countW * countH;
            // The array holds 32 header bytes plus 4 bytes for each horizontal range value, each
            // vertical range value and each region. Example: insets on both axes give 2 + 2
            // values; if splitRanges returns 3 ranges per axis, there are 9 regions and the array
            // holds (2 + 2 + 9) * 4 + 32 = 84 bytes.
            chunk = new byte[(rangeCountW + rangeCountH + countTotal) * 4 + 32];
            chunk[0] = 1;
            chunk[1] = (byte) rangeCountW;
            chunk[2] = (byte) rangeCountH;
            chunk[3] = (byte) countTotal;
            // Padding goes at offsets 12, 16, 20 and 24; without a paddingRect those bytes stay
            // zero.
            if (padding != null) {
                ImeUtils.copyReversedBytes(chunk, UiUtils.toBytes(padding.left), 12);
                ImeUtils.copyReversedBytes(chunk, UiUtils.toBytes(padding.right), 16);
                ImeUtils.copyReversedBytes(chunk, UiUtils.toBytes(padding.top), 20);
                ImeUtils.copyReversedBytes(chunk, UiUtils.toBytes(padding.bottom), 24);
            }
            for (int i = 0; i < rangeCountW; i++) {
                ImeUtils.copyReversedBytes(chunk, UiUtils.toBytes(horizontalRanges[i]), (i * 4) + 32);
            }
            for (int i2 = 0; i2 < rangeCountH; i2++) {
                ImeUtils.copyReversedBytes(chunk, UiUtils.toBytes(verticalRanges[i2]), ((i2 + rangeCountW) * 4) + 32);
            }
            // The outer loop walks yRanges and the inner loop xRanges, so region slots fill row by
            // row after the range values. Example with 2 + 2 range values and 3 columns: row 1,
            // column 2 lands at (2 + 2 + 1 * 3 + 2) * 4 + 32 = 68.
            for (int x = 0; x < countH; x++) {
                ImeUtils.Range yRange = yRanges.get(x);
                for (int y = 0; y < countW; y++) {
                    ImeUtils.Range xRange = xRanges.get(y);
                    int regionColor = 1;
                    // Regions where neither range is enabled keep the value 1. Otherwise the
                    // top-left pixel is sampled. For regions larger than one pixel, that value is
                    // kept only when ImeUtils.isUniformValue accepts the whole region buffer
                    // against it; otherwise the region falls back to 1.
                    if (ImeUtils.Range.isEnabled(xRange) || ImeUtils.Range.isEnabled(yRange)) {
                        regionColor = bitmap.getPixel(xRange.start, yRange.start);
                        if (!(xRange.start == xRange.end && yRange.start == yRange.end)) {
                            int tmpWidth = (xRange.end - xRange.start) + 1;
                            int tmpHeight = (yRange.end - yRange.start) + 1;
                            int tmpBufferSize = tmpWidth * tmpHeight;
                            int[] tmpBuffer = new int[tmpBufferSize];
                            bitmap.getPixels(tmpBuffer, 0, tmpWidth, xRange.start, yRange.start, tmpWidth, tmpHeight);
                            if (!ImeUtils.isUniformValue(tmpBuffer, 0, tmpBufferSize - 1, regionColor)) {
                                regionColor = 1;
                            }
                        }
                    }
                    ImeUtils.copyReversedBytes(chunk, UiUtils.toBytes(regionColor), ((rangeCountW + rangeCountH + (x * countW) + y) * 4) + 32);
                }
            }
        }
        if (chunk != null) {
            // An empty Rect is put in place so the conversion receives one; the field then stays
            // non-null.
            if (this.paddingRect == null) {
                this.paddingRect = new Rect();
            }
            NinePatchDrawable ninePatchDrawable = BitmapUtils.toNinePatchDrawable(context,bitmap, chunk, this.paddingRect, super.fileName);
            if (ninePatchDrawable == null) {
                return null;
            }
            ninePatchDrawable.setDither(true);
            return new NinePatchWrapperDrawable(ninePatchDrawable, super.fileName);
        }
        BitmapDrawable bd = BitmapUtils.toBitmapDrawable(context,bitmap);
        if (bd == null) {
            return null;
        }
        bd.setDither(true);
        return new ScalableBitmapDrawable(bd, super.fileName);
    }

    /**
     * Recomputes insetRect from stretchRect on each call, truncating, so repeated calls do not
     * compound: stretch left 7 at scale 1.5 gives 10. With no stretchRect, insetRect is left as
     * is.
     */
    public void applyScale(float scale) {
        if (this.stretchRect != null) {
            if (this.insetRect == null) {
                this.insetRect = new Rect();
            }
            this.insetRect.left = (int) (((float) this.stretchRect.left) * scale);
            this.insetRect.top = (int) (((float) this.stretchRect.top) * scale);
            this.insetRect.right = (int) (((float) this.stretchRect.right) * scale);
            this.insetRect.bottom = (int) (((float) this.stretchRect.bottom) * scale);
        }
    }

    public void scaleOnce(float scale) {
        if (!this.scaled) {
            scaleInsets(scale);
            this.scale *= scale;
            this.scaled = true;
        }
    }

    /**
     * Scales the current insets in place with truncation, so each call builds on the last result;
     * scaleOnce limits this to one call per node.
     */
    public void scaleInsets(float scale) {
        if (this.insetRect != null) {
            this.insetRect.left = (int) (((float) this.insetRect.left) * scale);
            this.insetRect.top = (int) (((float) this.insetRect.top) * scale);
            this.insetRect.right = (int) (((float) this.insetRect.right) * scale);
            this.insetRect.bottom = (int) (((float) this.insetRect.bottom) * scale);
        }
    }
}
