/*
 * Adapts menu data loads. It converts raw SparseArray results into command lists through the
 * resolver, then hands them to the wrapped callback with the same event type and visibility.
 */
package app.candidate.view;

import android.util.SparseArray;

import app.userdata.remote.IdLoadCallback;
import app.menu.screen.EntryList;

public class EmoticonResultDispatcher implements IdLoadCallback {

    public final CommandResolver listener;

    public final IdLoadCallback delegate;

    public EmoticonResultDispatcher(CommandResolver listener, IdLoadCallback delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }

    @Override
    public void onTypedEvent(int eventType, boolean visible, Object data) {
        // data must be a SparseArray or null. A null or empty array reaches the delegate as null,
        // so the delegate never sees an empty array.
        SparseArray menuData = (SparseArray) data;
        if (menuData == null || menuData.size() == 0) {
            delegate.onTypedEvent(eventType, visible, null);
        } else {
            SparseArray<EntryList> emoticonCommands = listener.buildCommands(eventType, menuData);
            delegate.onTypedEvent(eventType, visible, emoticonCommands);
            if (eventType == 1) {
                CommandResolver resolver = listener;
            }
        }
    }
}
