/*
 * Takes a rendered poster bitmap and writes it as a JPEG into an imagecache folder under the app
 * cache directory. The file is named with the current time in milliseconds, so a poster saved at
 * 1700000000000 becomes 1700000000000.jpg. The File and the bitmap then go to onImageReady, which
 * pastes the path or shares the bitmap.
 */
package shop.poster.share;

import android.graphics.Bitmap;

import app.image.bitmap.BitmapUtils;

import product.card.contract.ProductCallback;

import com.valsaro.inputmethod.service.assist.http.request.model.selvator.SelvaTorInfo;

import java.io.File;

public class PosterImageCallback implements ProductCallback {
    public final PosterSharePresenter owner;

    public void onPosterReady(Bitmap poster, SelvaTorInfo selvaTor) {
        String loadTempDir = owner.context.getCacheDir() + File.separator + "imagecache" + File.separator;
        String tempFileName = System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap(poster, loadTempDir, tempFileName, true, false);
        PosterSharePresenter.onImageReady(owner, new File(loadTempDir, tempFileName), poster);
    }

    public PosterImageCallback(PosterSharePresenter owner) {
        this.owner = owner;
    }
}
