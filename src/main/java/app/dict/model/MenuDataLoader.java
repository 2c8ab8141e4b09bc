/*
 * Loads a list of SymbolTable objects once and serves it to LoadResultCallback listeners.
 * loadMenuData answers from the stored menuData, queues listeners while a load runs, or starts a
 * UserSymbolTask. dispatchMenuData delivers results, or hands them to config.fetchList when a mode
 * 0 table is present. notifyListeners stores menuData and clears the loading flag; it is reached
 * directly or through message 1.
 */
package app.dict.model;

import android.content.Context;
import android.os.Message;

import app.cache.dao.CustomEmoticonDao;
import app.cache.dao.EmoticonEntryDao;
import app.dict.BusinessListener;
import app.symbol.SymbolTable;
import app.userdata.remote.EmoticonChangeListener;
import app.userdata.remote.MenuDataSource;
import app.userdata.remote.LoadResultCallback;
import app.util.UiUtils;
import emoticon.EmoticonProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuDataLoader extends BaseLorbeNexTask implements MenuDataSource {
    public CustomEmoticonDao helper;
    public app.userdata.remote.ValueHolder<EmoticonProvider> dataSource;
    public EmoticonChangeListener skinCallback;
    public boolean cacheEnabled = true;
    /**
     * Set before the load task starts and cleared only in notifyListeners; while it is true, new
     * listeners queue in pendingListeners instead of starting a second load.
     */
    public volatile boolean loading;
    public ArrayList<LoadResultCallback<ArrayList<SymbolTable>>> pendingListeners;
    public int pendingCount;
    public ArrayList<SymbolTable> menuData;
    public EmoticonEntryDao config;

    @Override
    public Object get() {
        return this;
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder provider) {
        this.dataSource = provider;
    }

    /**
     * A null listener throws. Stored data comes first, then a missing or empty data source gives
     * an immediate null result, then a running load queues the listener.
     */
    public void loadMenuData(LoadResultCallback<ArrayList<SymbolTable>> listener, boolean fromCache) {
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }

        ArrayList<SymbolTable> cached;
        if ((cached = this.menuData) != null) {
            // Stored data still passes through dispatchMenuData, so a mode 0 table starts a new
            // fetchList merge on each call.
            this.dispatchMenuData(cached, fromCache, listener, true);
        } else if (this.dataSource == null || this.dataSource.get() == null) {
            this.dispatchMenuData(null, fromCache, listener, true);
        } else if (this.loading) {
            // A load is already running; this listener is notified when it finishes
            if (this.pendingListeners == null) {
                this.pendingListeners = new ArrayList<>();
            }

            this.pendingListeners.add(listener);
        } else {
            this.loading = true;
            Runnable task = new UserSymbolTask(this, fromCache, listener);
            UiUtils.execute(task);
        }
    }

    /**
     * Only the first table with mode 0 counts, and null items skip the search. With such a table
     * this method delivers nothing itself: items, listener, flags and that table's entries go to a
     * SymbolMergeCallback given to config.fetchList.
     */
    public final void dispatchMenuData(ArrayList<SymbolTable> items, boolean fromCache, LoadResultCallback<ArrayList<SymbolTable>> listener, boolean notifyDirectly) {
        SymbolTable defaultTable = null;
        if (items != null) {
            Iterator<?> iterator = items.iterator();

            while (iterator.hasNext()) {
                SymbolTable table;
                if ((table = (SymbolTable) iterator.next()).mode == 0) {
                    defaultTable = table;
                    break;
                }
            }
        }

        if (defaultTable == null) {
            // True delivers on the current thread; false posts message 1, which handleMainThreadMessage
            // turns back into notifyListeners.
            if (notifyDirectly) {
                this.notifyListeners(items, fromCache, listener);
            } else {
                this.sendResult(items, fromCache, listener);
            }
        } else {
            List entries = defaultTable.entries;
            SymbolMergeCallback mergeCallback = new SymbolMergeCallback(this, notifyDirectly, items, fromCache, listener, entries);
            this.config.fetchList(mergeCallback);
        }
    }

    public final void notifyListeners(ArrayList<SymbolTable> items, boolean fromCache, LoadResultCallback<ArrayList<SymbolTable>> listener) {
        // Stores the result even when null; a later loadMenuData then finds no menuData and may
        // start a new load. The triggering listener is called first, then each queued one with the
        // same values. The queue and flag are reset only when loading was set.
        this.menuData = items;
        listener.onTypedResult(fromCache, items, null);
        if (this.loading) {
            ArrayList<LoadResultCallback<ArrayList<SymbolTable>>> pending;
            if ((pending = this.pendingListeners) != null) {
                Iterator<?> iterator = pending.iterator();

                while (iterator.hasNext()) {
                    LoadResultCallback<ArrayList<SymbolTable>> pendingListener = (LoadResultCallback) iterator.next();
                    pendingListener.onTypedResult(fromCache, items, null);
                }

                this.pendingListeners = null;
            }
            this.loading = false;
        }

    }

    public MenuDataLoader(Context context, BusinessListener listener, BusinessListener secondListener, EmoticonEntryDao config, CustomEmoticonDao helper) {
        super(context, listener, config);
        this.config = config;
        this.helper = helper;
    }

    public final void sendResult(ArrayList<SymbolTable> items, boolean fromCache, LoadResultCallback<ArrayList<SymbolTable>> listener) {
        // Carries the three arguments across the message so handleMainThreadMessage can rebuild
        // the notifyListeners call.
        Payload payload = new Payload<ArrayList<SymbolTable>>();
        payload.value = items;
        payload.flag = fromCache;
        payload.callback = listener;
        // The what value 1 must match the branch in handleMainThreadMessage.
        this.sendMessage(1, payload);
    }

    @Override
    public void handleMainThreadMessage(int what, Message message) {
        if (what == 1) {
            Payload payload = (Payload) message.obj;
            this.notifyListeners((ArrayList) payload.value, payload.flag, payload.callback);
        }

    }
}
