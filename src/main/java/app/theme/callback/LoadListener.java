/*
 * Callback that receives each loaded skin item and then a final completion status.
 */
package app.theme.callback;

import app.skin.model.SkinInfo;

public interface LoadListener {

    void onFinished(int status);

    void onItem(int status, SkinInfo info);
}
