/*
 * Displays a bitmap through an image matrix made of two parts: a base matrix that scales the
 * bitmap to cover the view width and the outputY height and centers it, followed by a supplement
 * matrix holding user zoom and pan. setImage installs a bitmap and rebuilds the base matrix, or
 * defers itself until onLayout if the view has no width yet. zoomTo, animateZoom and translate
 * change only the supplement, and centerImage then pulls the picture back into place. A source
 * bitmap, kept when perfectFit is false, is restored before zooming.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.valsaro.inputmethod.setting.view.device.ScreenMetrics;

/**
 * 支持缩放的ImageView，主要用来显示和滑动壁纸。
 * <p>通过平移可以调整想要的壁纸范围，平移后图片会被重新居中到视图范围内。
 * <p>本类中不允许直接调用setImageBitmap方法，应使用setImage。
 */
public abstract class ZoomImageView extends ImageView {

    private static boolean debug = false;
    private final boolean enabled = false;
    private int outputY;
    private float fitScale;
    protected Bitmap sourceBitmap;
    protected Bitmap displayBitmap;
    protected boolean perfectFit;
    protected Bitmap perfectFitBitmap;
    /**
     * Upper bound accepted by zoomTo, recomputed by setImage and set to 1 when there is no bitmap.
     */
    float maxScale;
    protected Matrix baseMatrix = new Matrix();
    /**
     * Applied after baseMatrix; its X scale is what getScale reports, so 1 means not zoomed by the
     * user.
     */
    protected Matrix supplementMatrix = new Matrix();
    protected boolean userScaled;
    private Matrix displayMatrix = new Matrix();
    private float[] matrixValues = new float[9];
    protected Paint paint = new Paint();
    /**
     * Size from the last onLayout, -1 until then.
     */
    int viewWidth = -1;
    int viewHeight = -1;
    protected Handler handler = new Handler();
    /**
     * Holds only the latest deferred setImage call; a second call before layout replaces the
     * first.
     */
    private Runnable pendingRunnable = null;

    public ZoomImageView(Context context) {
        super(context);
        initView();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Copies all nine values into the shared matrixValues array, so each call overwrites the
     * previous result.
     */
    private float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    /**
     * Computes the base transformation matrix for the given bitmap. The matrix
     * transforms bitmap space to view space.
     *
     * @param bitmap the bitmap for the matrix
     * @param matrix the matrix to be computed
     */
    private void computeBaseMatrix(Bitmap bitmap, Matrix matrix) {
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        // outputY is 0 until setOutputY is called, in which case heightScale is 0 and the width
        // alone sets the scale.
        final float viewDrawableHeight = outputY;
        matrix.reset();

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        final float widthScale = viewWidth / bitmapWidth;
        final float heightScale = viewDrawableHeight / bitmapHeight;
        // The larger scale makes the bitmap cover both the view width and outputY; e.g. view
        // 1080x1920, outputY 1920, bitmap 1000x2000 gives 1.08 over 0.96, a 1080x2160 image
        // shifted up by 120.
        float scale = widthScale > heightScale ? widthScale : heightScale; // largest
        fitScale = scale;
        matrix.setScale(scale, scale);
        // translate so the bitmap is center cropped
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2F,
                (viewHeight - bitmap.getHeight() * scale) / 2F);
    }

    @SuppressWarnings("deprecation")
    private void setBitmapInternal(Bitmap bitmap, boolean perfectFit) {
        displayBitmap = bitmap;
        this.perfectFit = perfectFit;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setDither(false);
        }
        // Calls ImageView's own setter because the overridden setImageBitmap throws.
        super.setImageBitmap(bitmap);
    }

    private void initView() {
        // The matrix scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        paint.setDither(false); /*抖动*/
        paint.setFilterBitmap(true); /*对位图进行滤波处理*/
    }

    /**
     * Recycles both bitmaps and empties the view, so neither bitmap can be drawn again afterward.
     */
    public final void clearBitmaps() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        setBitmapInternal(null, true);
    }

    /**
     * 平移
     *
     * @param dx 沿视图x轴平移的像素点数
     * @param dy 沿视图y轴平移的像素点数
     */
    public void translate(float dx, float dy) {
        // Only the supplement changes; the caller must push getImageViewMatrix with setImageMatrix
        // to show it, as centerImage does.
        supplementMatrix.postTranslate(dx, dy);
    }

    /**
     * 缩放
     *
     * @param scale 缩放后达到的倍数
     * @param focalX 缩放的焦点的x坐标
     * @param focalY 缩放的焦点的y坐标
     */
    public void zoomTo(float scale, float focalX, float focalY) {
        // Requests above maxScale are dropped, not clamped.
        if (scale > maxScale) {
            return;
        }

        userScaled = true;

        // When a different bitmap is showing, switches back to the source bitmap while keeping the
        // current supplement.
        if (sourceBitmap != null && sourceBitmap != displayBitmap) {
            setImage(sourceBitmap, false, perfectFit);
        }

        float pz = getScale();
        // Ratio from the current to the requested scale, applied about the focal point; e.g. going
        // from 2 to 3 posts a scale of 1.5.
        float as = scale / pz;
        supplementMatrix.postScale(as, as, focalX, focalY);

        setImageMatrix(getImageViewMatrix());

        centerImage(false);
    }

    /**
     * Set image bitmap. 视图尚未布局时，设置会延迟到布局之后进行。
     *
     * @param bitmap 新的图片
     * @param resetSupplement true代表重置用户的缩放和平移
     * @param perfectFit false代表图片作为源图片保存，旧的源图片会被回收
     */
    public final void setImage(final Bitmap bitmap, final boolean resetSupplement, final boolean perfectFit) {
        if (bitmap != null) {
            if (bitmap == perfectFitBitmap) {
                throw new IllegalArgumentException("bitmap must not be mPerfectFitBitmap");
            }
        }

        // Without a width there is nothing to compute the base matrix from, so the call is stored
        // and onLayout posts it.
        if (getWidth() <= 0) {
            pendingRunnable = new Runnable() {
                @Override
                public final void run() {
                    setImage(bitmap, resetSupplement, perfectFit);
                }
            };
        } else {
            // Only a non-perfect-fit bitmap becomes the source; the previous source is recycled
            // unless it is the same object.
            if (!perfectFit) {
                if (sourceBitmap != bitmap) {
                    if (sourceBitmap != null) {
                        sourceBitmap.recycle();
                    }
                    sourceBitmap = bitmap;
                }
            }
            this.perfectFit = perfectFit;
            if (bitmap != null) {
                setScaleType(ScaleType.MATRIX);
                computeBaseMatrix(bitmap, baseMatrix);
                setBitmapInternal(bitmap, perfectFit);
            } else {
                baseMatrix.reset();
                setBitmapInternal(null, perfectFit);
            }
            // With resetSupplement false, the user's zoom and pan stay on top of the new base
            // matrix.
            if (resetSupplement) {
                supplementMatrix.reset();
            }
            setImageMatrix(getImageViewMatrix());
            if (displayBitmap == null) {
                maxScale = 1;
            } else {
                // Allows zooming to four times the bitmap-to-view size ratio; e.g. a 2000x1000
                // bitmap in a 1000x500 view gives 4 * 2 = 8.
                maxScale = 4 * Math.max((float) displayBitmap.getWidth() / viewWidth, (float) displayBitmap.getHeight() / viewHeight);
            }

        }
    }

    /**
     * 中心化图片
     *
     * @param isAbleAnimate true代表平移到中心时，会有平移动画
     */
    public final void centerImage(boolean isAbleAnimate) {
        if (displayBitmap != null) {
            Matrix m = getImageViewMatrix();
            float[] topLeft = new float[]{0, 0};
            float[] bottomRight = new float[]{displayBitmap.getWidth(), displayBitmap.getHeight()};
            m.mapPoints(topLeft);
            m.mapPoints(bottomRight);
            float height = bottomRight[1] - topLeft[1];
            float width = bottomRight[0] - topLeft[0];
            float deltaX = 0, deltaY = 0;

            int screenHeight = getHeight();
            // Before layout, the display size stands in for the view size.
            if (screenHeight <= 0) {
                screenHeight = ScreenMetrics.getDisplayHeight(getContext());
            }
            // Per axis, a picture smaller than the view is centered, and a larger one moves only
            // to close a gap at its edge; e.g. height 400 in 1000 with top 100 moves 300 - 100 =
            // 200, and height 1200 with top 50 moves -50.
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - topLeft[1];
            } else if (topLeft[1] > 0) {
                deltaY = -topLeft[1];
            } else if (bottomRight[1] < screenHeight) {
                deltaY = screenHeight - bottomRight[1];
            }

            int screenWidth = getWidth();
            if (screenWidth <= 0) {
                screenWidth = ScreenMetrics.getDisplayWidth(getContext());
            }
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - topLeft[0];
            } else if (topLeft[0] > 0) {
                deltaX = -topLeft[0];
            } else if (bottomRight[0] < screenWidth) {
                deltaX = screenWidth - bottomRight[0];
            }

            translate(deltaX, deltaY);
            if (isAbleAnimate) {
                // The matrix already holds the final position, so the animation starts offset by
                // minus the shift and slides to zero over 250 ms.
                Animation animation = new TranslateAnimation(-deltaX, 0, -deltaY, 0);
                animation.setStartTime(SystemClock.elapsedRealtime());
                animation.setDuration(250);
                setAnimation(animation);
            }
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * 按照动画进行缩放
     * @param scale 希望缩放后达到的倍数
     * @param focalX 缩放的焦点的x坐标
     * @param focalY 缩放的焦点的y坐标
     */
    public final void animateZoom(float scale, final float focalX, final float focalY) {
        final float RATE_OF_TIME = 300;
        // Zooms linearly over 300 ms, re-posting itself each frame; e.g. going from 1 to 2 adds
        // 1/300 per ms, giving 1.5 at 150 ms.
        final float deltaScale = (scale - getScale()) / RATE_OF_TIME;
        final float startScale = getScale();
        final long startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                long now = System.currentTimeMillis();
                float rate = now - startTime;
                float currentMs = Math.min(RATE_OF_TIME, rate);
                float targetScale = startScale + deltaScale * currentMs;
                // zoomTo ignores steps above maxScale, so those frames change nothing.
                zoomTo(targetScale, focalX, focalY);
                if (currentMs < RATE_OF_TIME) {
                    handler.post(this);
                }
            }
        });
    }

    public Bitmap getDisplayBitmap() {
        return displayBitmap;
    }

    /**
     * Gets the current ImageView matrix.
     */
    public Matrix getImageViewMatrix() {
        // Composes base first, then supplement, into the shared displayMatrix, so a returned
        // reference changes on the next call.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supplementMatrix);
        return displayMatrix;
    }

    /**
     * Gets the current scale. This value can be used to determine whether the
     * image is zoomed.
     */
    public float getScale() {
        return getMatrixValue(supplementMatrix, Matrix.MSCALE_X);
    }

    protected float getTranslateX() {
        return getMatrixValue(supplementMatrix, Matrix.MTRANS_X);
    }

    protected float getTranslateY() {
        return getMatrixValue(supplementMatrix, Matrix.MTRANS_Y);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while zoomed resets the zoom to 1 about the view center and consumes the key;
            // otherwise default handling applies.
            if (getScale() > 1) {
                zoomTo(1f, getWidth() / 2f, getHeight() / 2f);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = right - left;
        viewHeight = bottom - top;

        // The deferred setImage is posted rather than run here, so it executes after layout
        // completes.
        Runnable r = pendingRunnable;
        if (r != null) {
            pendingRunnable = null;
            post(r);
        }

        if (displayBitmap != null) {
            // Rebuilds the base matrix for the new size; the supplement is left unchanged.
            computeBaseMatrix(displayBitmap, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }

    }

    /**
     * 不允许使用系统的setImageBitmap方法
     * @param bm Bitmap to set.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Forces callers to use setImage, which manages the source bitmap and the matrices.
        throw new NullPointerException();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    /**
     * Sets the height that the bitmap must at least fill when the base matrix is computed.
     * @param outputY the height in pixels
     */
    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }
}
