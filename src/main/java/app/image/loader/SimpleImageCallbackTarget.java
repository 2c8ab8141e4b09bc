/*
 * Glide target for a Bitmap that only forwards the outcome and the request's url to an
 * ImageLoadCallback, sending the fixed reason "invalid" on failure. With a null callback, both
 * results are dropped.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class SimpleImageCallbackTarget extends SimpleTarget<Bitmap> {

	public final ImageLoadCallback callback;
	public final String url;

	@Override
	public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
		if (callback != null) {
			callback.onLoadSuccessed(url, bitmap);
		}
	}

	public SimpleImageCallbackTarget(ImageLoadCallback callback, String url) {
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void onLoadFailed(Drawable placeholder) {
		if (callback != null) {
			callback.onLoadFailed(url, "invalid");
		}
	}
}
