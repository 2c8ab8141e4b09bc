package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.c.a.g.a.f_2;
import b.c.a.g.b.b_2;

/**
 * Passes load results to the callback without showing anything; with a null callback both outcomes
 * are ignored.
 */
public final class SimpleImageCallbackTarget extends f_2 {

	public final ImageLoadCallback callback;
	public final String url;

	@Override
	public void a(Object drawable, b_2 transition) {
		// The cast throws ClassCastException unless the request decodes to a Bitmap.
		Bitmap bitmap = (Bitmap) drawable;
		if (callback != null) {
			callback.onLoadSuccessed(url, bitmap);
		}
	}

	public SimpleImageCallbackTarget(ImageLoadCallback callback, String url) {
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void a(Drawable placeholder) {
		if (callback != null) {
			callback.onLoadFailed(url, "invalid");
		}
	}
}
