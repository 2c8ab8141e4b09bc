/*
 * Holds the list of UpdateItem objects, which stays null until getItems first creates it. clear
 * empties the list only when it exists.
 */
package input.update.model;

import java.util.ArrayList;

public class UpdateList {

    public ArrayList<UpdateItem> items;

    /**
     * UpdateItem parcels these constants by name, so renaming one breaks reading items written
     * under the old name.
     */
    public enum UpdateType {
        UPDATE, HOTWORD, NOTIFY, SKIN, PLUGIN_UPDATE, OFFLINE_SPEECH
    }

    public UpdateList() {
    }

    public void clear() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    public ArrayList<UpdateItem> getItems() {
        if(items == null) {
            items = new ArrayList<UpdateItem>();
        }
        return items;
    }

}
