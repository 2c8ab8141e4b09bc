/*
 * Declares no columns beyond those inherited from BaseColumns.
 */
package setting.skin.tab.userdefine.drm;

import android.provider.BaseColumns;

public interface ImageColumns extends BaseColumns {

}
