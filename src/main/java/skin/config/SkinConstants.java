/*
 * Holds the directory paths for skin files and the image cache. Both are built from
 * StoragePaths.storageDir and end in File.separator, so callers can append a file name directly.
 */
package skin.config;

import app.common.util.StoragePaths;

import java.io.File;

public class SkinConstants {
	/** 皮肤目录 */
	public static final String SKIN_DIR_PATH = StoragePaths.storageDir + "skin" + File.separator;
	/**
	 * Image cache folder
	 */
	public static final String IMAGE_CACHE_DIR = StoragePaths.storageDir + "imagecache" + File.separator;
	
	static {
		String skinDir = StoragePaths.storageDir + "skin";
		/** Skin cover picture file names */
		String[] previewNames = new String[]{
				"preview.png", "preview.jpg", "preview.jpeg", "preview.bmp", "preview.gif"
		};
	}
}
