/*
 * Both callbacks only write debug logs under the ImageManager tag; the invalidation log includes
 * the owner's status.
 */
package setting.skin.tab.userdefine.drm;

import android.database.DataSetObserver;

import app.log.Logger;
import app.report.util.ReportUtils;

public class DataSetChangeObserver extends DataSetObserver {
    public final BitmapLoader.ImageList owner;

    public DataSetChangeObserver(BitmapLoader.ImageList owner, BitmapLoader loader) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        Logger.logDebug("ImageManager", "MyDataSetObserver.onChanged");
    }

    @Override
    public void onInvalidated() {
        // The owner's status is appended to the message to show the list's state at invalidation
        // time.
        Logger.logDebug(
                "ImageManager",
                ReportUtils.startBuilder("MyDataSetObserver.onInvalidated: ")
                        .append(this.owner.status).toString());
    }
}
