/*
 * Runs one ScanTask on a worker thread. It calls the task's prepare hook, then loads a layout set
 * through LayoutLoader. Each non-null item becomes a NumericSkinInfo and goes to the task's
 * listener with status 1, and the run ends with onFinished(1). The cancelled flag is rechecked
 * before loading, before each item callback and before the finish callback, so a cancel from
 * another thread stops later callbacks.
 */
package app.theme.loader;

import app.layout.parser.LayoutLoader;
import app.layout.tree.ItemInfo;
import app.layout.tree.LayoutSet;
import app.skin.model.NumericSkinInfo;
import app.skin.model.SkinInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class ScanRunnable implements Runnable {

    public final ScanTask owner;

    @Override
    public void run() {
        ArrayList<ItemInfo> itemInfo;
        this.owner.prepare();
        if (!this.owner.cancelled) {
            LayoutLoader layoutLoader = new LayoutLoader(this.owner.context);
            LayoutSet layoutSet = layoutLoader.loadLayoutInfo();
            if (layoutSet != null) {
                // The list stays null when the id-keyed map is missing or empty, so nothing is
                // reported.
                itemInfo = null;
                if (layoutSet.itemsById != null) {
                    for (int i = 0; i < layoutSet.itemsById.size(); i++) {
                        if (itemInfo == null) {
                            itemInfo = new ArrayList<>();
                        }
                        itemInfo.add(layoutSet.itemsById.valueAt(i));
                    }
                }
                if (itemInfo != null) {
                    Iterator<ItemInfo> it = itemInfo.iterator();
                    while (it.hasNext()) {
                        ItemInfo next = it.next();
                        if (next != null) {
                            SkinInfo skinInfo = new NumericSkinInfo();
                            // The item's count becomes the skin name, so two items with equal
                            // counts get the same name.
                            skinInfo.skinName = Integer.toString(next.count);
                            skinInfo.alias = next.title;
                            skinInfo.description = next.name;
                            // Category 277 is the same value ThemeLoader gives the active asset
                            // theme.
                            skinInfo.category = 277;
                            if (!(this.owner.listener == null || this.owner.cancelled)) {
                                this.owner.listener.onItem(1, skinInfo);
                            }
                        }
                    }
                }
            }
        }
        if (!this.owner.cancelled) {
            if (!this.owner.cancelled && this.owner.listener != null) {
                this.owner.listener.onFinished(1);
            }
        }
    }

    public ScanRunnable(ScanTask scanTask) {
        this.owner = scanTask;
    }
}
