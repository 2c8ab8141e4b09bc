/*
 * Handles bitmap results for the icon holder. A bitmap whose size falls outside the default icon's
 * range is scaled against that size and stored as the holder's cached icon.
 */
package app.candidate.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.drawable.ScalableBitmapDrawable;
import app.image.bitmap.BitmapUtils;
import app.image.loader.ImageLoadCallback;

public class IconLoadListener implements ImageLoadCallback {
    public final CandidateIconHolder owner;

    public IconLoadListener(CandidateIconHolder host) {
        owner = host;
    }

    @Override
    public void onLoadSuccessed(String url, Bitmap bmp) {
        if (bmp == null) {
            return;
        }

        owner.ensureIcon();
        Drawable defaultIcon = owner.icon;
        int basicW = defaultIcon.getIntrinsicWidth();
        int basicH = defaultIcon.getIntrinsicHeight();
        // A bitmap between one and two times the default's intrinsic size in both dimensions is
        // not cached at all.
        if (bmp.getWidth() <= basicW + basicW && bmp.getHeight() <= basicH + basicH
                && bmp.getWidth() >= basicW && bmp.getHeight() >= basicH) {
            return;
        }

        // The larger ratio is used for both sides, so the result is at least the default's size.
        // For a default of 20x10 and a bitmap of 100x20, the ratios are 0.2 and 0.5, so 0.5 gives
        // 50x10.
        float sw = (float) basicW / (float) bmp.getWidth();
        float sh = (float) basicH / (float) bmp.getHeight();
        if (sw > sh) {
            sh = sw;
        }

        BitmapDrawable icon = BitmapUtils.toBitmapDrawable(owner.context, bmp);
        ScalableBitmapDrawable full = new ScalableBitmapDrawable(icon, url);
        full.width = (int) ((float) full.drawable.getBitmap().getWidth() * sh);
        full.height = (int) ((float) full.drawable.getBitmap().getHeight() * sh);
        owner.cachedIcon = full;
    }

    @Override
    public void onLoadFailed(String url, String reason) {
        // 忽略
    }

}
