/*
 * Subclasses FileProvider unchanged, giving it a separate class name.
 */
package com.braretro.union.ads.fileprovider;

import android.support.v4.content.FileProvider;

public class WXFileProvider extends FileProvider {

}
