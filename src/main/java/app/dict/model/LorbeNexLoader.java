/*
 * Loads the symbol phrase list, caches it in phraseList and hands it to LoadResultCallback
 * listeners. loadPhrases serves a non-empty cache directly. If a load is running it queues the
 * caller; if no source is set it answers with null; otherwise it sets isLoading and starts a
 * CandidateLoader on a worker. dispatchLoad either has userDbHelper fetch the entries of a mode-20
 * table first or reports the list at once. notifyListeners stores the list, calls the caller's
 * listener and every queued one, then clears the queue and isLoading.
 */
package app.dict.model;

import android.content.Context;
import android.os.Message;

import app.cache.dao.SymbolDataDao;
import app.dict.BusinessListener;
import app.symbol.SymbolSource;
import app.symbol.SymbolTable;

import a.c.b.a.a.UiUtils;

import app.userdata.remote.PhraseListSource;
import app.userdata.remote.LoadResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LorbeNexLoader extends BaseLorbeNexTask implements PhraseListSource {

    private static final int PHRASE_COUNT_MAX = 20;

    public int maxCount;
    public SymbolDataDao userDbHelper;
    public ArrayList<SymbolTable> phraseList;
    public app.userdata.remote.ValueHolder<SymbolSource> pSource;
    /**
     * loadPhrases sets this before starting the worker, and only notifyListeners clears it. While
     * it is true, new callers wait in listeners instead of starting a second load.
     */
    public volatile boolean isLoading;
    public ArrayList<LoadResultCallback<ArrayList<SymbolTable>>> listeners;

    public LorbeNexLoader(Context context, BusinessListener info,
                            SymbolDataDao dbHelper) {
        super(context, info, dbHelper);
        maxCount = PHRASE_COUNT_MAX;
        userDbHelper = dbHelper;
    }

    @Override
    public void handleMainThreadMessage(int which, Message msg) {
        switch (which) {
            case 1:
                Payload result = (Payload) msg.obj;
                LoadResultCallback listener = result.callback;
                notifyListeners((ArrayList) result.value, result.flag, listener);
                break;
        }
    }

    public void release() {
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder provider) {
        pSource = provider;
    }

    public void loadPhrases(
            boolean webSearch, LoadResultCallback<ArrayList<SymbolTable>> listener) {
        // Every path ends by calling the listener, so a null listener is refused up front.
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        // An empty cached list counts as no cache, so a previous empty result leads to a fresh
        // load.
        if (phraseList != null && !phraseList.isEmpty()) {
            dispatchLoad(phraseList, webSearch, listener, true);
            return;
        }
        // a load is already running: wait for its result
        if (isLoading) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
        } else if (pSource == null || pSource.get() == null) {
            // With no source, or a source holding null, the listener gets a null list at once and
            // phraseList becomes null.
            dispatchLoad(null, webSearch, listener, true);
        } else {
            isLoading = true;
            UiUtils.runAsync(new CandidateLoader(this, webSearch, listener));
        }
    }

    /**
     * When useMessage is true, notifyListeners runs on the current thread. When it is false,
     * message 1 is posted so the notification runs on the main thread. Only the first table with
     * mode 20 is used: for tables with modes 3, 20, 20, the second one is taken, and its entries
     * go to userDbHelper.fetchList together with everything needed to finish the dispatch.
     */
    public final void dispatchLoad(ArrayList<SymbolTable> list, boolean flag,
                                   LoadResultCallback<ArrayList<SymbolTable>> callback, boolean useMessage) {
        SymbolTable lastItem = null;
        if (list != null) {
            Iterator<SymbolTable> iterator = list.iterator();
            while (iterator.hasNext()) {
                SymbolTable phrase = iterator.next();
                if (phrase.mode == 20) {
                    lastItem = phrase;
                    break;
                }
            }
        }
        if (lastItem != null) {
            List entries = lastItem.entries;
            userDbHelper.fetchList(new PhraseResultListener(this, useMessage,
                    list, flag, callback, entries));
        } else {
            if (useMessage) {
                notifyListeners(list, flag, callback);
            } else {
                sendLoadMessage(list, flag, callback);
            }
        }
    }

    public final void notifyListeners(ArrayList<SymbolTable> phrases, boolean webSearch,
                                      LoadResultCallback<ArrayList<SymbolTable>> listener) {
        // The cache is replaced by whatever arrives, null included, before any listener runs.
        phraseList = phrases;
        listener.onTypedResult(webSearch, phraseList, null);
        // Queued listeners are flushed only when a load was marked as running. On a cache hit with
        // no load running, only the given listener is called.
        if (isLoading) {
            if (listeners != null) {
                Iterator<LoadResultCallback<ArrayList<SymbolTable>>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onTypedResult(webSearch, phraseList, null);
                }
                listeners = null;
            }
            isLoading = false;
        }
    }

    public final void sendLoadMessage(ArrayList<SymbolTable> result, boolean webSearch,
                                      LoadResultCallback<ArrayList<SymbolTable>> listener) {
        Payload<ArrayList<SymbolTable>> payload = new Payload<>();
        payload.value = result;
        payload.flag = webSearch;
        payload.callback = listener;
        sendMessage(1, payload);
    }
}
