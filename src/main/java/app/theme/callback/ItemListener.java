/*
 * Callbacks for one item with an int status, and per-key boolean status changes.
 */
package app.theme.callback;

import app.skin.model.PackageSkinInfo;

public interface ItemListener {

    public void onItem(int status, PackageSkinInfo info);

    public void onStatus(String key, boolean status);
}
