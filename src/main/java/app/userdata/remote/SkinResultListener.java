/*
 * Single callback receiving a string, a flag and a KeyedLoadCallback of TintableDrawable.
 */
package app.userdata.remote;

import app.drawable.TintableDrawable;

public interface SkinResultListener {
    void onSkinResult(String err, boolean drawable, KeyedLoadCallback<TintableDrawable> bitmap);
}
