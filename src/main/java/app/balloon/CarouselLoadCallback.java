/*
 * Stores a loaded SymbolTable list in both a CarouselLayout and its adapter, selects the table
 * matching the mode given at construction, and notifies the adapter; null data leaves the layout
 * unchanged.
 */
package app.balloon;

import app.userdata.remote.LoadResultCallback;

import java.util.ArrayList;

public class CarouselLoadCallback implements LoadResultCallback {
    public final int index;
    public final CarouselLayout owner;

    public CarouselLoadCallback(CarouselLayout owner, int index) {
        this.owner = owner;
        this.index = index;
    }
    @Override
    public void onTypedResult(boolean ok, Object data, Object extra) {
        ArrayList list = (ArrayList) data;
        if (list != null) {
            owner.items = list;
            owner.selectedIndex = owner.indexOfItem(index);
            owner.adapter.items = list;
            owner.adapter.notifyChanged();
        }
    }
}
