/*
 * Carries the arguments of a deferred ZoomImageView.applyBitmap call and replays them when run,
 * once the view has a width.
 */
package setting.skin.tab.userdefine.crop;

import android.graphics.Bitmap;

public class SetBitmapRunnable implements Runnable {
	public final ZoomImageView zoomImageView;
	public final Bitmap bitmap;
	public final boolean resetMatrix;
	public final boolean keepPrevious;

	public SetBitmapRunnable(final ZoomImageView zoomImageView, final Bitmap bitmap,
			final boolean resetMatrix, final boolean keepPrevious) {
		this.zoomImageView = zoomImageView;
		this.bitmap = bitmap;
		this.resetMatrix = resetMatrix;
		this.keepPrevious = keepPrevious;

	}

	@Override
	public void run() {
		zoomImageView.applyBitmap(bitmap, resetMatrix, keepPrevious);
	}
}
