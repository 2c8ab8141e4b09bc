/*
 * Builds skin directory paths under the app root. The theme path ends without a separator while
 * the user-defined path ends with one, so callers join file names differently.
 */
package app.layout.tree;

import app.util.UiUtils;

import java.io.File;

public class SkinPaths {

    public static final String PREVIEW_FILE_NAMES[] = {"preview.png", "preview.jpg", "preview.jpeg", "preview.bmp", "preview.gif"};
    
    public static String getThemePath() {
    	return UiUtils.getRootPath() + "skin" + File.separator + "theme";
    }

    public static String getUserDefinePath(){
        StringBuilder builder = new StringBuilder();
        String SKIN_PATH  = UiUtils.getRootPath()+"skin";
        builder.append(SKIN_PATH).append(File.separator).append("user_define").append(File.separator);
        return builder.toString();
    }
}
