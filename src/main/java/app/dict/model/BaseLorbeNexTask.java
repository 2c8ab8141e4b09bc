/*
 * Shared base for the phrase loader and manager: it keeps the Android context and the
 * BusinessListener, and routes results from worker threads back to the main thread. A worker puts
 * its result in one of the nested carrier classes and calls sendMessage with a message code.
 * WeakHandler later passes that message to the subclass's handleMainThreadMessage on the main
 * looper. The handler holds the task only weakly, so a message that arrives after the task has
 * been collected is dropped.
 */
package app.dict.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.cache.core.BaseDao;
import app.cache.core.BaseModel;
import app.dict.BusinessListener;

import a.c.b.a.a.UiUtils;

import app.userdata.remote.LoadResultCallback;
import app.userdata.remote.KeyedLoadCallback;
import app.userdata.remote.PanelLoadCallback;
import app.userdata.remote.IdLoadCallback;
import app.userdata.remote.ValueListener;
import app.userdata.remote.ValueSupplier;

import input.net.listener.RequestListener;

import java.lang.ref.WeakReference;

/**
 * 基础短语加载器
 */
public abstract class BaseLorbeNexTask<E, T, D extends BaseDao<? extends BaseModel>>
        implements ValueSupplier<T> {

    public Context context;
    public BusinessListener options;
    /**
     * Only the three-argument constructor creates this handler. The no-argument constructor leaves
     * it null, so sendMessage cannot be used on an instance built that way.
     */
    public WeakHandler handler;


    public int getUserCount() {
        return UiUtils.queryUserCount(context);
    }

    public int getPhraseLimit() {
        return UiUtils.queryPhraseLimit(context);
    }

    public abstract void setDataProvider(app.userdata.remote.ValueHolder<E> source);

    /**
     * dbHelper is only used for its type D and is not stored here; each subclass keeps its own
     * reference to it.
     */
    public BaseLorbeNexTask(Context context, BusinessListener info, D dbHelper) {
        this.context = context;
        this.options = info;
        this.handler = new WeakHandler(this, this.context.getMainLooper());
    }

    public BaseLorbeNexTask() {
    }
    /**
     * Carrier posted as msg.obj. LorbeNexLoader uses it for message 1 and LorbeNexManager for
     * messages 6 and 7.
     */
    public static class Payload<D> {
        public D value;
        public boolean flag;
        public LoadResultCallback<D> callback;
        public Object extra;
    }

    public static class FullPayload<D> {
        public D value;
        public int arg;
        public boolean flag;
        public int code;
        public PanelLoadCallback<D> callback;
        public Object extra;
    }

    public static class Result<D> {
        public D value;
        public boolean flag;
        public int code;
        public IdLoadCallback<D> callback;
    }

    public static class ValueHolder<D> {
        public D value;
        public ValueListener<D> callback;
    }

    public static class Request<D> {
        public D value;
        public Object extra;
        public boolean flag;
        public String key;
        public KeyedLoadCallback<D> listener;
    }

    public static class Info {

        public String name;
        public String value;
        public RequestListener listener;
        public int mode;

    }

    /**
     * what must match a case in the subclass's handleMainThreadMessage. Other values are dropped without
     * notice.
     */
    public void sendMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message and sendToTarget queues it, so this returns before
        // the subclass handles it.
        handler.obtainMessage(what,obj)
                .sendToTarget();
    }

    public abstract void handleMainThreadMessage(int which,Message msg);

    /**
     * Delivers messages on the main thread to the task, which is only weakly held.
     */
    public static class WeakHandler extends Handler {

        public WeakReference<BaseLorbeNexTask<?,?,?>> owner;

        public WeakHandler(BaseLorbeNexTask<?,?,?> parent, Looper looper) {
            // The looper argument is not used here; messages are always dispatched on the main
            // looper.
            super(Looper.getMainLooper());
            owner = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            // Handler's own handleMessage does nothing, so dispatch to the task depends entirely
            // on the lines below.
            super.handleMessage(msg);
            BaseLorbeNexTask<?,?,?> parent = owner.get();
            // If the task has already been garbage collected, the message is discarded without any
            // callback.
            if (parent != null){
                parent.handleMainThreadMessage(msg.what,msg);
            }
        }

    }

}
