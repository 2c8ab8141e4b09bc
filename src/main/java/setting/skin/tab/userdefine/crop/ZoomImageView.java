/*
 * ImageView for pan and zoom. It draws its bitmap through baseMatrix, the fit computed by
 * computeFitMatrix, post-concatenated with suppMatrix, which holds the user's zoom and pan.
 * applyBitmap is the entry point for new images: before the first layout it stores its arguments
 * in a SetBitmapRunnable that onLayout posts; afterwards it fits the bitmap, optionally resets the
 * user transform and refreshes maxScale. zoomTo, panBy and centerImage edit suppMatrix and then
 * pass getImageViewMatrix to setImageMatrix.
 */
package setting.skin.tab.userdefine.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import app.common.util.CommonUtils;

// This is the superclass for ImageViews that support pan and zoom actions.
public abstract class ZoomImageView extends ImageView {

	public Matrix baseMatrix = new Matrix();

	/**
	 * getScale reads its X scale, so 1.0 means the fitted size with no user zoom.
	 */
	public Matrix suppMatrix = new Matrix();

	/**
	 * getImageViewMatrix overwrites and returns this same instance on every call.
	 */
	public Matrix displayMatrix = new Matrix();

	public Bitmap displayBitmap;

	public Bitmap previousBitmap;

	public Bitmap perfectFitBitmap;

	public boolean keepPrevious;

	public float matrixValues[] = new float[9];

	public Paint paint = new Paint();

	/**
	 * zoomTo ignores any target above this value; applyBitmap recomputes it.
	 */
	public float maxScale;

	/**
	 * Stays -1 until the first onLayout; computeMaxScale divides by these sizes.
	 */
	public int viewWidth = -1;

	public int viewHeight = -1;

	/**
	 * Height that computeFitMatrix scales the bitmap to cover, used in place of the view height.
	 */
	public int outputY;

	public Handler handler = new Handler();

	// Deferred applyBitmap call, run once the view has been laid out
	public Runnable pendingRunnable = null;

	public float getMatrixValue(final Matrix matrix, final int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	public Bitmap getDisplayBitmap() {
		return displayBitmap;
	}

	public float getScale() {
		return getScaleFromMatrix(suppMatrix);
	}

	public float getScaleFromMatrix(final Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	public float getTranslateX() {
		return getMatrixValue(suppMatrix, Matrix.MTRANS_X);
	}

	public float getTranslateY() {
		return getMatrixValue(suppMatrix, Matrix.MTRANS_Y);
	}

	/**
	 * 使image重新居中
	 */
	public void centerImage(final boolean vertical, final boolean horizontal,
		                 final boolean animate) {

		if (this.displayBitmap == null) {
			return;
		}

		final Matrix m = getImageViewMatrix();

		// The bitmap's corners are mapped through the full matrix to get its on-screen bounds.
		final float[] topLeft = new float[] { 0, 0 };
		final float[] bottomRight = new float[] { this.displayBitmap.getWidth(),
			this.displayBitmap.getHeight() };

		m.mapPoints(topLeft);
		m.mapPoints(bottomRight);

		final float height = bottomRight[1] - topLeft[1];
		final float width = bottomRight[0] - topLeft[0];

		float deltaX = 0;
		float deltaY = 0;

		// Shorter than the view means center it; otherwise pull a gapped edge back to the border.
		// With view height 1000, a 600 px image whose top is at 100 gives (1000-600)/2 - 100 =
		// 100; a 1200 px image whose top is at 50 gives -50.
		if (vertical) {
			float viewH = getHeight();
			if (viewH <= 0) {
				viewH = CommonUtils.getScreenHeight(getContext());
			}

			if (height < viewH) {
				deltaY = (viewH - height) / 2 - topLeft[1];
			} else if (topLeft[1] > 0) {
				deltaY = -topLeft[1];
			} else if (bottomRight[1] < viewH) {
				deltaY = viewH - bottomRight[1];
			}
		}

		if (horizontal) {
			float viewW = getWidth();
			if (viewW <= 0) {
				viewW = CommonUtils.getScreenWidth(getContext());
			}

			if (width < viewW) {
				deltaX = (viewW - width) / 2 - topLeft[0];
			} else if (topLeft[0] > 0) {
				deltaX = -topLeft[0];
			} else if (bottomRight[0] < viewW) {
				deltaX = viewW - bottomRight[0];
			}
		}

		// The shift is applied at once; the animation starts at minus that shift, so the image
		// slides into its new place over 250 ms.
		translate(deltaX, deltaY);

		if (animate) {
			final TranslateAnimation animation = new TranslateAnimation(-deltaX, 0, -deltaY, 0);

			animation.setStartTime(SystemClock.elapsedRealtime());
			animation
					.setDuration((long) 250);
			this.setAnimation(animation);
		}

		// change the display matrix after change the matrix
		this.setImageMatrix(getImageViewMatrix());
	}

	/**
	 * setImageMatrix only affects drawing under the MATRIX scale type; bitmap filtering smooths
	 * scaled pixels.
	 */
	private void init() {
		setScaleType(ScaleType.MATRIX);
		paint.setDither(false);
		paint.setFilterBitmap(true);
	}

	public ZoomImageView(final Context context) {
		super(context);
		init();

	}

	public ZoomImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The scale is relative to the current one: from 2.0 to a target of 3.0, the matrix
	 * post-scales by 1.5 around the center point. A differing previousBitmap is re-applied first,
	 * keeping the zoom, and the image is then recentered with no animation.
	 */
	public void zoomTo(float scale, final float centerX, final float centerY) {
		if (scale > maxScale) {
			return;
		}

		if (previousBitmap != null && previousBitmap != displayBitmap) {
			applyBitmap(previousBitmap, false, keepPrevious);
		}

		final float oldScale = getScale();

		float deltaScale = scale / oldScale;

		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		centerImage(true, true, false);
	}

	/**
	 * 获得线性矩阵
	 * 
	 * @return 计算返回图形的变换矩阵，基于基线矩阵和补充矩阵
	 */
	public Matrix getImageViewMatrix() {
		// The final matrix is computed as the concatentation of the base
		// matrix
		// and the supplementary matrix.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Key code 4 is the Android back key; while zoomed in, it resets to scale 1 and consumes
		// the event.
		if (keyCode == 4 && getScale() > 1.0F) {
			zoomToCenter(1.0f);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void zoomToCenter(final float scale) {
		zoomTo(scale, getWidth() / 2F, getHeight() / 2F);
	}

	@Override
	public void onLayout(final boolean changed, final int left, final int top, final int right,
			           final int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		viewWidth = right - left;
		viewHeight = bottom - top;

		// The field is cleared before posting, so a pending bitmap is applied once, after this
		// layout pass ends.
		final Runnable pending = pendingRunnable;
		if (pending != null) {
			pendingRunnable = null;
			post(pending);
		}

		// The fit depends on the view size, so it is recomputed on every layout.
		if (displayBitmap != null) {
			computeFitMatrix(this.displayBitmap, this.baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * 平移x，y个像素
	 * 
	 * @param dx 横向平移的像素
	 * @param dy 纵向平移的像素
	 */
	public void panBy(final float dx, final float dy) {
		// translate only edits suppMatrix; panBy also pushes the result to the view.
		translate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 平移位置
	 */
	public void translate(final float dx, final float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	public void animateZoom(final float target, final float x, final float y,
			                  final float durationMs) {
		// This is the per-millisecond increment expected by ZoomAnimationRunnable.
		final float incrementPerMs = (target - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();

		this.handler.post(new ZoomAnimationRunnable(this, durationMs, startTime, oldScale,
				incrementPerMs, x, y));
	}

	/**
	 * 图片适应容器调整大小,基于Bitmap返回的适配矩阵
	 */
	public final void computeFitMatrix(final Bitmap bitmap, final Matrix matrix) {

		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float imageoff = outputY;

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();

		matrix.reset();

		// The larger of the two scales wins, so the bitmap covers both the view width and outputY
		// before being centered. For example, a 1080x1920 view, outputY 600 and a 2000x1000 bitmap
		// give widthScale 0.54 and heightScale 0.6, so scale 0.6 makes it 1200x600, shifted by -60
		// and 660.
		final float widthScale = viewWidth / width;
		final float heightScale = imageoff / height;
		final float scale = widthScale > heightScale ? widthScale : heightScale;

		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - width * scale) / 2.0f, (viewHeight - height * scale)
				/ 2.0f);
	}

	/**
	 * Returning false makes applyBitmap always fit and set the bitmap.
	 */
	public boolean canScroll() {
		return false;
	}
	
	/**
	 * Stores the bitmap and calls the superclass setter directly, because this class's
	 * setImageBitmap throws; dithering is turned off on the drawable shown before the swap.
	 */
	public void setBitmap(final Bitmap bitmap, final boolean keepPrevious) {
		this.displayBitmap = bitmap;
		this.keepPrevious = keepPrevious;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setDither(false);
        }
		super.setImageBitmap(bitmap);
	}

	public void applyBitmap(Bitmap b, final boolean resetSuppMatrix, final boolean keepPrevious) {
		if (b != null && b == perfectFitBitmap) {
			throw new IllegalArgumentException("mBitmap must not be mPerfectFitBitmap");
		}

		// Only the latest call is kept, since each one overwrites pendingRunnable.
		if (getWidth() <= 0) {// 如果View没有被绘制，保存（bitmap，resetSuppMatrix,
			// keepPrevious）用于onLayout
			pendingRunnable = new SetBitmapRunnable(this, b, resetSuppMatrix, keepPrevious);
			return;
		}

		//recycle memory if this bitmap is not saved
		if (!keepPrevious && previousBitmap != b) {
			if (previousBitmap != null) {
				previousBitmap.recycle();
			}
			// b becomes previousBitmap, so the next call without keepPrevious recycles it; with
			// keepPrevious set, previousBitmap is left as it was.
			previousBitmap = b;
		}

		this.keepPrevious = keepPrevious;

		if (b != null) {
			if (!canScroll()) {
				setScaleType(ScaleType.MATRIX);
				computeFitMatrix(b, baseMatrix);
				setBitmap(b, keepPrevious);
			}
		} else {
			// A null bitmap clears the fit so the base transform becomes identity.
			baseMatrix.reset();
			b = null;
			setBitmap(b, keepPrevious);
		}
		// Resetting drops any user zoom and pan, so the new bitmap shows at its fitted size.
		if (resetSuppMatrix) {
			suppMatrix.reset();
		}
        setImageMatrix(getImageViewMatrix());
		//update the maximum scale
		maxScale = computeMaxScale();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Any direct call throws NullPointerException; bitmaps must go through applyBitmap or
		// setBitmap.
		throw new NullPointerException();
	}

	@Override
	public void setImageDrawable(final Drawable drawable) {
		super.setImageDrawable(drawable);
	}
	
	/**
	 * The bound is four times the larger ratio of bitmap size to view size: a 4000x3000 bitmap in
	 * a 1000x1500 view gives max(4, 2) * 4 = 16. With no bitmap it is 1.
	 */
	public float computeMaxScale() {
		if (null == displayBitmap) {
			return 1.0f;
		}
		//as default, no more than 4 times bitmap's real size
		return Math.max((float) displayBitmap.getWidth() / viewWidth, (float) displayBitmap.getHeight() / viewHeight) * 4;
	}

	public void recycle() {
		// Both bitmaps are recycled and their references cleared before the view is emptied, so
		// neither can be drawn again.
		if (previousBitmap != null) {
			previousBitmap.recycle();
			previousBitmap = null;
		}
		if (displayBitmap != null) {
			displayBitmap.recycle();
			displayBitmap = null;
		}
		setBitmap(null, true);
	}

	public void setOutputY(final int outputY) {
		this.outputY = outputY;
	}
}
