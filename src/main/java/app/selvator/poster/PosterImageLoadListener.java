/*
 * Completion handler for one queued poster image. On success it delivers the bitmap, then advances
 * the loader's queue. On failure it notifies the callback, then either advances the queue or shows
 * the error state.
 */
package app.selvator.poster;

import android.content.Context;
import android.graphics.Bitmap;

import com.valsaro.inputmethod.R;
import app.image.loader.ImageLoadCallback;
import shop.poster.share.PosterImageCallback;
import shop.poster.share.PosterSharePresenter;

public class PosterImageLoadListener implements ImageLoadCallback {
	
	public final PosterImageLoader loader;
	public final PosterImageLoader.ImageRequest request;
	public final Context appContext;

	public PosterImageLoadListener(PosterImageLoader loader, PosterImageLoader.ImageRequest req, Context appContext) {
		this.loader = loader;
	    this.request = req;
	    this.appContext = appContext;
    } 
	
	@Override
    public void onLoadSuccessed(String imageUrl, Bitmap bitmap) {
	    // instanceof is false for null, so a null bitmap skips delivery but still advances the
	    // queue.
	    if (bitmap instanceof Bitmap) {
			if (request.imageView != null) { 
				request.imageView.setImageBitmap(bitmap);
			}
			if (request.callback != null) {
				request.callback.onLoaded(bitmap);
			}
		}
		PosterImageLoader.removeAndLoadNext(loader, appContext, request);
    }

	@Override
    public void onLoadFailed(String imageUrl, String errString) {
		if (request.callback != null) {
			request.callback.onFailed();
		}
		
		// This branch neither removes the request nor loads the next one, so the queue stops and
		// render is not reached from here.
		if (request.showErrorOnFail) {
			if (loader.loadListener != null) {
				PosterImageCallback callback = (PosterImageCallback) ((PosterRenderTask) loader.loadListener).state.callback;
				PosterSharePresenter.getView(callback.owner).dismissDialog();
				PosterSharePresenter.getView(callback.owner).showToastTip(R.string.request_hot_style_fail);
			}
		} else {
			PosterImageLoader.removeAndLoadNext(loader, appContext, request);
		}
    }

}
