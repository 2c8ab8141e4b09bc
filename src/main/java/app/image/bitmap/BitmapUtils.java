/*
 * Static helpers that decode bitmaps from files, assets and streams, scale and crop them, render
 * views into bitmaps, wrap bitmaps as drawables and write them to disk. The decode helpers that
 * take an isSecurity flag behave in two ways: with the flag set, OutOfMemoryError and exceptions
 * are logged when debug logging is on and become null, and without it they reach the caller. The
 * scale and crop helpers take a recycle flag and recycle the input only after a new bitmap was
 * produced, so on failure the caller keeps a usable original. scaleAndCropToRect chains
 * computeScale, a matrix scale and makeRoundedBitmap.
 */
package app.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;

import app.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图相关工具类
 *
 */
public class BitmapUtils {
	/**
	 * Log tag passed to every Logger.logDebug call in this class.
	 */
	public static final String TAG = "a";

	/**
	 * 从资源文件或路径创建位图对象
	 *
	 * @param context
	 *            上下文对象
	 * @param path
	 *            文件路径或者资源文件名
	 * @param isAssets
	 *            是否assets资源
	 * @param isHigh
	 *            true：是否标准色彩
	 * @return 位图对象
	 */
	public static Bitmap loadBitmap(Context context, String path, boolean isAssets, boolean isHigh) {
		// An assets path needs a Context to reach the AssetManager, so that case returns null up
		// front instead of failing inside the try.
		if (TextUtils.isEmpty(path) || (isAssets && context == null)) {
			return null;
		}

		Bitmap result = null;
		InputStream is = null;
		try {
			// 根据位图存放路径的类型创建输入流
			if (isAssets) {
				is = context.getAssets().open(path);
			} else {
				is = new FileInputStream(path);
			}

			// Both decoders are called with isSecurity false, so their exceptions land in the
			// catch below and give null. OutOfMemoryError is an Error, not an Exception, so it
			// passes through to the caller.
			if (isHigh) {
				result = decodeStream(is, false);
			} else {
				result = decodeStreamLowQuality(is, false);
			}
		} catch (Exception ex) {
			result = null;
		} finally {
			// The stream is closed here rather than by the decoders, whether or not decoding
			// succeeded.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	/**
	 * 根据路径创建低质量位图对象
	 *
	 * @param path
	 *            路径名
	 * @return 位图对象
	 */
	public static Bitmap decodeFileLowQuality(String path) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// ARGB_4444 stores each pixel in 2 bytes instead of the 4 of the default ARGB_8888,
			// halving memory at the cost of colour depth.
			opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeFile(path, opts);
		}
		return bitmap;
	}

	/**
	 * 根据输入流创建低质量位图对象
	 *
	 * @param is
	 *            输入流
	 * @param isSecurity
	 *            是否安全
	 * @return 位图对象
	 */
	public static Bitmap decodeStreamLowQuality(InputStream is, boolean isSecurity) {
		// With isSecurity true, any failure is turned into null. With false, OutOfMemoryError and
		// exceptions propagate, which loadBitmap relies on.
		if (isSecurity) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				return BitmapFactory.decodeStream(is, null, opts);
			} catch (OutOfMemoryError e) {
				if (Logger.debugEnabled) {
					Logger.logDebug(TAG, "createLowBitmapFromIs OutOfMemoryError", e);
				}
			} catch (Exception e) {
				if (Logger.debugEnabled) {
					Logger.logDebug(TAG, "createLowBitmapFromIs Exception", e);
				}
			}
			return null;
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			return BitmapFactory.decodeStream(is, null, opts);
		}
	}

	/**
	 * 根据路径创建位图对象
	 *
	 * @param path
	 *            路径名
	 * @return 位图对象
	 */
	public static Bitmap decodeFile(String path) {
		return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * 根据路径名及设置创建位图对象
	 * 
	 * @param path
	 *            路径名
	 * @param options
	 *            设置
	 * @return 位图对象
	 */
	public static Bitmap decodeFileWithOptions(String path, BitmapFactory.Options options) {
		try {
			// Unlike decodeFile, the path is not checked for emptiness here. Failures, including
			// OutOfMemoryError, are logged when debug logging is on and return null.
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			if (Logger.debugEnabled) {
				Logger.logDebug(TAG, "createBitmapFromFile OutOfMemoryError", e);
			}
		} catch (Exception e) {
			if (Logger.debugEnabled) {
				Logger.logDebug(TAG, "createBitmapFromFile Exception", e);
			}
		}
		return null;
	}

	/**
	 * 根据路径名创建位图对象
	 *
	 * @param path
	 *            路径名
	 * @param options
	 *            设置
	 * @param isSecurity
	 *            是否安全
	 * @return 位图对象
	 */
	public static Bitmap decodeFileSafe(String path, BitmapFactory.Options options, boolean isSecurity) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		if (isSecurity) {
			try {
				// A null options argument falls back to the decoder defaults instead of being
				// passed through.
				if (options != null) {
					return BitmapFactory.decodeFile(path, options);
				} else {
					return BitmapFactory.decodeFile(path);
				}
			} catch (OutOfMemoryError e) {
				if (Logger.debugEnabled) {
					Logger.logDebug(TAG, "createBitmapFromFile OutOfMemoryError", e);
				}
			} catch (Exception e) {
				if (Logger.debugEnabled) {
					Logger.logDebug(TAG, "createBitmapFromFile Exception", e);
				}
			}
			return null;
		} else {
			if (options != null) {
				return BitmapFactory.decodeFile(path, options);
			} else {
				return BitmapFactory.decodeFile(path);
			}
		}
	}

	/**
	 * 根据输入流创建位图对象
	 * 
	 * @param is
	 *            输入流
	 * @param isSecurity
	 *            是否安全
	 * @return 位图对象
	 */
	public static Bitmap decodeStream(InputStream is, boolean isSecurity) {
		// Same error contract as decodeStreamLowQuality, but decodes with default options.
		if (isSecurity) {
			try {
				return BitmapFactory.decodeStream(is);
			} catch (OutOfMemoryError e) {
				if (Logger.debugEnabled) {
					Logger.logDebug(TAG, "createBitmapFromIs OutOfMemoryError", e);
				}
			} catch (Exception e) {
				if (Logger.debugEnabled) {
					Logger.logDebug(TAG, "createBitmapFromIs Exception", e);
				}
			}
			return null;
		} else {
			return BitmapFactory.decodeStream(is);
		}
	}

	/**
	 * 从原始位图中裁剪出指定区域
	 *
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param bitmap
	 *            原始位图
	 * @param swidth
	 *            裁剪宽度
	 * @param sheight
	 *            裁剪高度
	 * @param isRecycle
	 *            原图是否回收
	 * @return 新的位图对象，失败时返回原始位图
	 */
	public static Bitmap makeRoundedBitmap(int x, int y, Bitmap bitmap, int swidth, int sheight, boolean isRecycle) {
		if (bitmap == null) {
			return null;
		}

		// result starts as the input, so any failure below returns the original bitmap uncropped
		// and not recycled.
		Bitmap result = bitmap;
		try {
			int l = 0;
			int t = 0;
			final int dstW = swidth;
			final int dstH = sheight;

			// The output is exactly swidth by sheight. The region at (x, y) of the same size in
			// the source is copied to the output origin.
			Bitmap output = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect dst = new Rect(l, t, l + dstW, t + dstH);
			final Rect src = new Rect(x, y, x + swidth, y + sheight);
			final RectF rectF = new RectF(dst);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			// A corner radius of 0 fills the whole destination rectangle. SRC_IN then keeps the
			// source pixels drawn over that filled area.
			canvas.drawRoundRect(rectF, 0, 0, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);

			// The source is recycled only after drawing succeeded, because an exception earlier
			// returns it to the caller.
			if (isRecycle) {
				BitmapUtils.recycleBitmap(bitmap);
			}
			result = output;
		} catch (OutOfMemoryError e) {
			if (Logger.debugEnabled) {
				Logger.logDebug(TAG, "corpBitmap OutOfMemoryError", e);
			}
		} catch (Exception e) {
			if (Logger.debugEnabled) {
				Logger.logDebug(TAG, "corpBitmap Exception", e);
			}
		}
		return result;
	}

	/**
	 * 缩放原位图到指定尺寸并裁剪
	 *
	 * @param bmOrg
	 *            原位图对象
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param bounds
	 *            原位图中的图片边界
	 * @param isRecycle
	 *            原图是否回收
	 * @return 新的位图
	 */
	public static Bitmap scaleAndCropToRect(Bitmap bmOrg, int width, int height, Rect bounds, boolean isRecycle) {
		// bmOrg and bounds must be non-null; bounds is in the original bitmap's pixel coordinates.
		int orgWidth = bmOrg.getWidth();
		int orgHeight = bmOrg.getHeight();
		float dstWidth = width;
		float dstHeight = height;
		// isVertical stays true only when the scaled width already equals the target width,
		// meaning the excess lies in the height.
		boolean isVertical = true;
		// 取较大比例缩放，使位图完全覆盖目标尺寸
		float scale = computeScale(orgWidth, orgHeight, dstWidth, dstHeight, true);
		Bitmap scaled;

		try {
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// If scaling throws, the original is used unscaled and the crop below works in
			// original coordinates.
			scaled = Bitmap.createBitmap(bmOrg, 0, 0, bmOrg.getWidth(), bmOrg.getHeight(), matrix, true);
		} catch (OutOfMemoryError ex) {
			scaled = bmOrg;
		} catch (Exception ex) {
			scaled = bmOrg;
		}

		// The original is recycled only when scaling yielded a different bitmap, so the unscaled
		// fallback is never recycled here.
		if (isRecycle && scaled != null && scaled != bmOrg) {
			recycleBitmap(bmOrg);
		}

		// 缩放产生了新位图时，裁剪后回收该中间位图
		boolean isNew;
		// isNew marks the scaled bitmap as owned by this method, so makeRoundedBitmap recycles it
		// after cropping. When scaling failed, nothing is recycled, even with isRecycle set.
		if (scaled != null && scaled != bmOrg) {
			isNew = true;
		} else {
			scaled = bmOrg;
			isNew = false;
		}

		// Bounds are scaled by the same factor as the bitmap and truncated to ints. Example:
		// bounds left 40 at scale 0.5 becomes 20.
		Rect scaledBounds = new Rect((int) (bounds.left * scale), (int) (bounds.top * scale), (int) (bounds.right * scale),
				(int) (bounds.bottom * scale));

		// 图片边界前后的留白以及需要裁掉的尺寸
		int before;
		int after;
		int excess;
		// If the width already matches, the crop runs vertically and uses the top/bottom margins.
		// Otherwise it uses the left/right margins, measured in the scaled bitmap like excess. The
		// +1 keeps before+after at least 2 for bounds inside the bitmap, so the divisions below
		// are defined.
		if (width == scaled.getWidth()) {
			before = scaledBounds.top + 1;
			after = scaled.getHeight() - scaledBounds.bottom + 1;
			excess = scaled.getHeight() - height;
		} else {
			before = scaledBounds.left + 1;
			after = scaled.getWidth() - scaledBounds.right + 1;
			excess = scaled.getWidth() - width;
			isVertical = false;
		}

		// No excess means the scaled bitmap already has the target size and is returned as is,
		// without cropping.
		if (excess == 0) {
			return scaled;
		}

		// boundsWidth is always the horizontal content width, even in the vertical case. When it
		// equals the target width, the crop starts at the content's left edge, and in the vertical
		// case also at its top edge.
		float boundsWidth = scaledBounds.right - scaledBounds.left;
		if (boundsWidth == dstWidth) {
			if (isVertical) {
				return makeRoundedBitmap(scaledBounds.left, scaledBounds.top, scaled, (int) dstWidth, (int) dstHeight, isNew);
			}
			return makeRoundedBitmap(scaledBounds.left, 0, scaled, (int) dstWidth, (int) dstHeight, isNew);
		}

		// before is the scaled bound edge plus 1, so it is zero only when that edge is -1. Then
		// the crop takes the leading corner.
		if (before == 0) {
			return makeRoundedBitmap(0, 0, scaled, (int) dstWidth, (int) dstHeight, isNew);
		}

		// 按前后留白的比例分配裁剪偏移
		int offset;
		// Example: a 400x200 bitmap to 100x100 scales by 0.5 to 200x100, so the excess is 100
		// horizontally. Bounds 40..200 give 20..100, so before=21, after=101, and
		// offset=100*21/122=17. Bounds 0..400 give boundsWidth 200 > 100, so
		// offset=(100-1-1)*1/2+1=50, which centres the crop.
		if (after == 0) {
			offset = excess;
		} else if (boundsWidth < dstWidth) {
			offset = excess * before / (before + after);
		} else {
			offset = (excess - before - after) * before / (before + after) + before;
		}

		if (isVertical) {
			return makeRoundedBitmap(0, offset, scaled, (int) dstWidth, (int) dstHeight, isNew);
		}
		return makeRoundedBitmap(offset, 0, scaled, (int) dstWidth, (int) dstHeight, isNew);
	}

	/**
	 * 保存位图到本地文件
	 *
	 * @param bmp
	 *            要保存的位图对象
	 * @param path
	 *            要保存的位图文件名路径
	 * @param fileName
	 *            要保存的位图文件名
	 * @param postfix
	 *            要保存的位图文件压缩类型，true为PNG，否则为JPEG
	 * @param isRecycle
	 *            保存结束后bitmap是否回收
	 */
	public static void saveBitmap(Bitmap bmp, String path, String fileName, boolean postfix, boolean isRecycle) {
		
		
		int quality;
		
		// PNG is lossless and ignores the quality value, so 100 only matters for format symmetry.
		// JPEG is written at 50.
		quality = postfix ? 100 : 50; 
				
		if (bmp == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
			return;
		}

		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(dir, fileName);
		// An existing file is left untouched and the method returns early. On this path, and on
		// the argument checks above, the bitmap is not recycled even when isRecycle is true.
		if (file.exists()) {
			return;
		}
		FileOutputStream fos = null;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			bmp.compress(postfix ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignore) {
				}
			}
			// Recycling happens in finally, so with isRecycle true the bitmap is recycled even if
			// compression failed.
			if (isRecycle) {
				recycleBitmap(bmp);
			}
		}
	}

	/**
	 * 根据scale值缩放位图
	 *
	 * @param bmOrg
	 *            原始位图
	 * @param scale
	 *            缩放值
	 * @param isRecycled
	 *            原位图是否回收
	 * @return 新位图
	 */
	public static Bitmap scaleByFactor(Bitmap bmOrg, float scale, boolean isRecycled) {
		// A negative scale returns the input unchanged. A zero scale gives zero sizes; if
		// createScaledBitmap then fails, the original is returned.
		if ((bmOrg == null) || (scale < 0)) {
			return bmOrg;
		}

		// Adding 0.5 rounds to the nearest pixel. Example: width 101 at scale 0.5 gives
		// 50.5+0.5=51.0, so 51.
		int swidth = (int) (bmOrg.getWidth() * scale + 0.5);
		int sheight = (int) (bmOrg.getHeight() * scale + 0.5);

		Bitmap newb = null;
		try {
			newb = Bitmap.createScaledBitmap(bmOrg, swidth, sheight, true);
		} catch (OutOfMemoryError e) {
			if (Logger.debugEnabled) {
				Logger.logDebug(TAG, "scaleBitmap OutOfMemoryError", e);
			}
		} catch (Exception e) {
			if (Logger.debugEnabled) {
				Logger.logDebug(TAG, "scaleBitmap Exception", e);
			}
		}

		if ((isRecycled) && (newb != null) && (newb != bmOrg)) {
			BitmapUtils.recycleBitmap(bmOrg);
		}

		if (newb != null) {
			bmOrg = newb;
		}
		return bmOrg;
	}

	/**
	 * 按指定尺寸缩放原位图
	 *
	 * @param bmOrg
	 *            原位图
	 * @param swidth
	 *            目标宽度
	 * @param sheight
	 *            目标高度
	 * @param isRecycled
	 *            原始位图是否回收
	 * @return 新位图
	 */
	public static Bitmap scaleToSize(Bitmap bmOrg, int swidth, int sheight, boolean isRecycled) {
		Bitmap newb = null;
		// Non-positive target sizes skip scaling, so the original is returned as is and never
		// recycled.
		if ((swidth > 0) && (sheight > 0)) {
			try {
				newb = Bitmap.createScaledBitmap(bmOrg, swidth, sheight, true);
			} catch (OutOfMemoryError e) {
				if (Logger.debugEnabled) {
					Logger.logDebug(TAG, "scaleBitmap OutOfMemoryError", e);
				}
			} catch (Exception e) {
				if (Logger.debugEnabled) {
					Logger.logDebug(TAG, "scaleBitmap Exception", e);
				}
			}
		}

		if ((isRecycled) && (newb != null) && (newb != bmOrg)) {
			BitmapUtils.recycleBitmap(bmOrg);
		}

		return newb != null ? newb : bmOrg;
	}

	/**
	 * 计算缩放比例
	 *
	 * @param soldwidth
	 *            原宽度
	 * @param soldheight
	 *            原高度
	 * @param newwidth
	 *            新宽度
	 * @param newheight
	 *            新高度
	 * @param isEqualHeight
	 *            true取宽高比例中的较大值，false取较小值
	 * @return 新比例
	 */
	public static float computeScale(int soldwidth, int soldheight, float newwidth, float newheight, boolean isEqualHeight) {
		// Example: 400x200 to 100x100 gives 0.25 and 0.5. With true the larger value, 0.5, makes
		// the bitmap cover the target; with false the smaller value, 0.25, makes it fit inside. A
		// zero source size gives an infinite or NaN float.
		float scalewidth = newwidth / soldwidth;
		float scaleheight = newheight / soldheight;

		return isEqualHeight ? Math.max(scalewidth, scaleheight) : Math.min(scalewidth, scaleheight);
	}

	/**
	 * 将drawable转换为bitmap
	 *
	 * @param drawable
	 *            原始图像
	 * @return 位图
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable == null) {
			return bitmap;
		}
		// Only a BitmapDrawable yields a bitmap. Any other drawable type gives null and is not
		// rendered.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap;
	}

	/**
	 * 获取View的视图
	 *
	 * @param view
	 *            被获取的View
	 * @return 视图
	 */
	public static Bitmap captureView(View view) {
		Bitmap b = null;
		try {
			// The view is drawn at its current laid-out size. If creating the bitmap or drawing
			// throws, for example for a view with zero size, null is returned.
			b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(b));
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * 返回指定尺寸的View视图
	 *
	 * @param view
	 *            View对象
	 * @param width
	 *            指定宽度
	 * @param height
	 *            指定高度
	 * @param isLimitRatio
	 *            是否限制比例
	 * @return 重新制定过尺寸的视图
	 */
	public static Bitmap captureViewAtSize(View view, int width, int height, boolean isLimitRatio) {
		Bitmap bitmap = null;

		if (view == null) {
			return bitmap;
		}

		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		// Measuring with EXACTLY specs and then laying out forces the view to the requested size
		// before drawing, even if it is not attached or was never laid out.
		view.measure(widthSpec, heightSpec);

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		float scaleRatio = 1;
		// The ratio makes the bitmap exactly 1080 pixels wide, and it scales up as well as down.
		// Example: a measured width of 540 gives a ratio of 2.0, so the bitmap is 1080 wide and
		// twice the measured height.
		if (isLimitRatio) {
			int limit = 1080;
			scaleRatio = (float) limit / view.getMeasuredWidth();
		}

		bitmap = Bitmap.createBitmap((int) (view.getMeasuredWidth() * scaleRatio), (int) (view.getMeasuredHeight() * scaleRatio),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		// The canvas is scaled by the same ratio as the bitmap, so the view fills it at the
		// enlarged or reduced size.
		canvas.scale(scaleRatio, scaleRatio);

		view.draw(canvas);

		return bitmap;
	}

	/**
	 * 根据bitmap生成BitmapDrawable
	 * 
	 * @param context
	 *            上下文对象
	 * @param bitmap
	 *            位图对象
	 * @return bitmap生成的BitmapDrawable
	 */
	public static BitmapDrawable toBitmapDrawable(Context context, Bitmap bitmap) {
		BitmapDrawable result = null;
		if (bitmap != null && context != null) {
			result = new BitmapDrawable(context.getResources(), bitmap);
		}
		return result;
	}

	/**
	 * 将bitmap转为NinePatchDrawable
	 * 
	 * @param context
	 *            上下文对象
	 * @param bitmap
	 *            位图对象
	 * @param npc
	 *            9patch参数数组
	 * @param padding
	 *            9patch边界
	 * @param srcName
	 *            名称
	 * @return 将bitmap转为NinePatchDrawableDrawable
	 */
	public static NinePatchDrawable toNinePatchDrawable(Context context, Bitmap bitmap, byte[] npc, Rect padding, String srcName) {
		NinePatchDrawable nine = null;
		if (bitmap != null) {
			// context is dereferenced whenever bitmap is non-null, so it must be non-null in that
			// case. npc, padding and srcName go to the constructor unchanged.
			nine = new NinePatchDrawable(context.getResources(), bitmap, npc, padding, srcName);
		}
		return nine;
	}

	/**
	 * 位图回收
	 *
	 * @param bitmap
	 *            位图对象
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// Safe to call with null or with an already recycled bitmap, so callers can recycle
		// without checking first.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
