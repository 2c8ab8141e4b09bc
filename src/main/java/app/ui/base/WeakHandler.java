package app.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dict.model.SymbolCache;
import app.ime.manager.ImeHideHandler;
import app.userdata.remote.SymbolChangeListener;
import symbol.store.SymbolItem;
import symbol.store.SymbolStore;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * A {@link Handler} holds a <strong>weak reference</strong> to the class
 * {@code T} where crucial operations are executed.
 */

public abstract class WeakHandler<T> extends Handler {
    public WeakReference<T> owner;

    /**
     * Constructs an instance of {@code WeakHandler<T>}.
     *
     * @param owner The owner holding this {@link Handler}, typically a UI class.
     * @param looper The {@link Looper}.
     */
    public WeakHandler(T owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    final @Override
	public void handleMessage(Message message) {
		// The owner is held weakly; once it is collected, messages are dropped.
		T owner = this.owner.get();
		if (owner == null) {
			return;
		}

		// The owner must be a SymbolCache, or this cast throws.
		SymbolCache cache = (SymbolCache) owner;
		// what 0 installs the store, 1 forwards an item, 2 clears the items; other codes are
		// ignored.
		switch (message.what) {
			case 0:
				cache.storage = (SymbolStore) message.obj;
				break;
			case 1:
				cache.onStorageChanged((SymbolItem) message.obj);
				break;
			case 2:
				// 清空已缓存的条目并通知回调
				HashMap<String, SymbolItem> items = cache.storage.items;
				if (items != null) {
					items.clear();
				}
				SymbolChangeListener callback = cache.listener;
				if (callback != null) {
					((ImeHideHandler) callback).onTrigger();
				}
				break;
		}
	}

}
