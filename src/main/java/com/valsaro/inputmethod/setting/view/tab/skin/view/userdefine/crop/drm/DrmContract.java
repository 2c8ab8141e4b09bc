/*
 * Exposes a DRM images content URI, with column names inherited from BaseColumns through the
 * DrmColumns interface.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.crop.drm;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DrmContract
{
  public static abstract interface DrmColumns
    extends BaseColumns
  {
  }

  public static abstract interface Images
    extends DrmContract.DrmColumns
  {
    public static final Uri contentUri = Uri.parse("content://drm/images");
  }
}
