/*
 * Helpers that find skin resources. joinPaths builds a path from parts, getSkinImagePath picks an
 * asset URL or a preview path for a skin, and listSkinFiles lists names from assets, the app files
 * directory or external storage. Both of the last two choose their source from the skin category,
 * whose low byte is the mode when CommonUtils.hasModeFlag reports one.
 */
package skin.util;

import android.content.Context;

import app.log.Logger;
import app.report.util.ReportUtils;
import app.common.ui.UiUtils;
import app.common.util.CommonUtils;
import app.skin.model.SkinInfo;

import java.io.File;
import java.io.IOException;

public class SkinUtils {

	public static final String TAG = "b";
	
	public static final String SKIN_DIR;
	static {
		SKIN_DIR = UiUtils.getSdcardPath() + "/iFlyIME/skin";
		String themeDir = SKIN_DIR + "/theme/";
	}

	/**
	 * Returns null for a null or empty array. Null entries are skipped, but the separator depends
	 * on the index: ("a", null) gives "a" followed by a separator, and (null, "b") gives "b".
	 */
	public static String joinPaths(String ... lists) {
		if (lists == null) {
			return null;
		}
		final int size = lists.length;
		if (size == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int index = 0; index < size; index++) {
			if (lists[index] == null) {
				continue;
			}
			sb.append(lists[index]);
			if (index != (size - 1)) {
				sb.append(File.separator);
			}
		}
		return sb.toString();
	}

	/**
	 * 获取皮肤的图片路径
	 */
	public static String getSkinImagePath(SkinInfo info) {
		if (info == null || info.key == null) {
			return null;
		}
		String path = null;
		int category = info.category;
		CommonUtils.hasMaskedFlag(category);
		if (CommonUtils.isHorizontalArrowKey(category)) {
			String key = info.key;
			// Keys with these endings give no image path.
			if (key.endsWith(".it") || key.endsWith(".il")
					|| key.endsWith(".is")) {
				return null;
			}
			path = ReportUtils.concatPair("file:///android_asset/", key);
			if (Logger.debugEnabled) {
				Logger.logDebug(TAG, "get mBitmap from asset ini| mBitmap = " + path);
			}
		} else {
			boolean userDefined = false;
			if (CommonUtils.hasModeFlag(category)) {
				// Only the low 8 bits are the mode. Mode 19 gets its preview from getPreviewPath;
				// every other mode returns null.
				int mode = category & 0xff;
				CommonUtils.requireNonZero(mode);
				userDefined = mode == 19;
			}
			if (!userDefined) {
				return null;
			}
			path = CommonUtils.getPreviewPath(info.key);
			if (Logger.debugEnabled) {
				Logger.logDebug(TAG, "get mBitmap from useDeifined| mBitmap = " + path);
			}
		}

		return path;
	}

	public static String[] listSkinFiles(Context context, String path, String suffix, int category) {
	    String[] files = null;
	    try {
	        if (CommonUtils.isHorizontalArrowKey(category)) {
	            // An IOException from the asset list makes the whole method return null.
	            files = context.getAssets().list(path);
	        } else {
	            boolean inFilesDir = false;
	            if (CommonUtils.hasModeFlag(category)) {
	                int mode = category & 0xff;
	                CommonUtils.requireNonZero(mode);
	                // Mode 23 lists everything under the files directory with no suffix filter.
	                // Other modes list only names with a matching suffix under the external root,
	                // and a missing directory gives null.
	                inFilesDir = mode == 23;
	            }
	            if (inFilesDir) {
	                String dataDir = context.getFilesDir().getAbsolutePath();
	                File file = new File(ReportUtils.appendStrings(new StringBuilder().append(dataDir), File.separator, path));
	                if (file.exists()) {
	                    files = file.list();
	                }
	            } else {
	                File file = new File(UiUtils.getExternalRootPath() + path);
	                if (file.exists()) {
	                    files = file.list(new SuffixFilenameFilter(suffix));
	                }
	            }
	        }
	    } catch (IOException e) {
	        return null;
	    }
	    return files;
	}
}
