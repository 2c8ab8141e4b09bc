/*
 * Glide target for a Bitmap that shows the loaded image in an ImageView and reports the outcome
 * along with the request's url. Both callbacks do nothing at all when callback is null, and that
 * includes leaving the view untouched.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;

public final class ImageViewLoadTarget extends SimpleTarget<Bitmap> {

	public final ImageLoadCallback callback;
	public final ImageView imageView;
	public final RequestOptions options;
	public final String url;

	@Override
	public void onLoadFailed(Drawable placeholder) {
		if (callback != null) {
			// The placeholder resource set on the options is shown.
			imageView.setImageResource(options.getPlaceholderId());
			// The reason passed on is always the fixed text "invalid", whatever caused the
			// failure.
			callback.onLoadFailed(url, "invalid");
		}
	}

	@Override
	public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
		if (callback != null) {
			// The view is set before the callback runs, so the callback sees the image already
			// shown.
			imageView.setImageBitmap(bitmap);
			callback.onLoadSuccessed(url, bitmap);
		}
	}

	public ImageViewLoadTarget(ImageLoadCallback callback, ImageView imageView, RequestOptions options, String url) {
		this.callback = callback;
		this.imageView = imageView;
		this.options = options;
		this.url = url;
	}
}
