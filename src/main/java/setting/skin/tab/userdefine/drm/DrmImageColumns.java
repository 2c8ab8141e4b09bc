package setting.skin.tab.userdefine.drm;

import android.net.Uri;

/** Value interface: contains constants for DRM images. */
public interface DrmImageColumns extends ImageColumns
{
	/**
	 * As an interface field this is implicitly static and final, parsed once when the class is
	 * initialised.
	 */
	Uri contentUri = Uri.parse("content://drm/images");
}
