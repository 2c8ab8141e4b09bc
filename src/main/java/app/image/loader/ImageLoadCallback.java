package app.image.loader;

import android.graphics.Bitmap;

/** 图片加载回调接口 */
public interface ImageLoadCallback {

	/** 获取图片成功 */
	void onLoadSuccessed(String url, Bitmap bitmap);

	/** 获取图片失败 */
	void onLoadFailed(String url, String reason);
}
