package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import b.c.a.g.a.f_2;
import b.c.a.g.b.b_2;
import b.c.a.g.g;

/**
 * The view is updated only when callback is non-null, so with no callback neither success nor
 * failure changes imageView.
 */
public final class ImageViewLoadTarget extends f_2 {

	public final ImageLoadCallback callback;
	public final ImageView imageView;
	public final g options;
	public final String url;

	@Override
	public void a(Drawable placeholder) {
		if (callback != null) {
			// options.i is the resource ID stored by b(int) in RequestOptionsImpl.
			imageView.setImageResource(options.i);
			callback.onLoadFailed(url, "invalid");
		}
	}

	@Override
	public void a(Object drawable, b_2 transition) {
		Bitmap bitmap = (Bitmap) drawable;
		if (callback != null) {
			imageView.setImageBitmap(bitmap);
			callback.onLoadSuccessed(url, bitmap);
		}
	}

	public ImageViewLoadTarget(ImageLoadCallback callback, ImageView imageView, g options, String url) {
		this.callback = callback;
		this.imageView = imageView;
		this.options = options;
		this.url = url;
	}
}
