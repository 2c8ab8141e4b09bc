/*
 * Receives the result of the bitmap load that showShopNotice starts when the editor's package is
 * not installed, and reports back through the presenter's static helpers. On failure it closes the
 * view's dialog, logs and shows the shop failure tip. On success it closes the dialog and passes
 * URL and bitmap to sharePoster.
 */
package shop.poster.share;

import android.graphics.Bitmap;

import app.image.loader.ImageLoadCallback;

import com.valsaro.inputmethod.R;
import com.tencent.bugly.crashreport.BuglyLog;

public class ImageLoadListener implements ImageLoadCallback {
    public final PosterSharePresenter owner;

    @Override
    public void onLoadFailed(String imageUrl, String message) {
        PosterSharePresenter.getView(owner).dismissDialog();
        BuglyLog.d(PosterSharePresenter.TAG, "请求开店海报图失败,图片下载失败,图片为空");
        PosterSharePresenter.getView(owner).showToastTip(R.string.request_shop_text_fail);
    }

    public ImageLoadListener(PosterSharePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSuccessed(String imageUrl, Bitmap resource) {
        PosterSharePresenter.getView(owner).dismissDialog();
        PosterSharePresenter.sharePoster(owner, imageUrl, resource);
    }
}
