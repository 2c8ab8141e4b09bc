/*
 * Wraps a bound remote service. The inner ServiceConnection stores the IBinder, runs subclass
 * hooks and flips the connected flag, which notifies registered ConnectionListener objects.
 * ensureInit runs initialize while the initialized flag is clear, and a disconnect resets that
 * flag. isConnected starts initialization when not connected; when connected, it drops a dead
 * binder and reruns initialize.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * 服务Connect封装类
 * 通过系统AIDL通信机制连接到特定的服务
 */
public abstract class ServiceConnector extends RefCountedService {

    public static final String TAG = "e";

    public List<ConnectionListener> listeners;
    public boolean initialized;
    public boolean connected;
    public IBinder binder;

    /**
     * 获得一个链接的回调对象，才用设置模式
     */
    public abstract class ConnectionCallback implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logInfo(TAG, "remote service connected: " + service + " name: " + name.getClassName());
            // onBinderReady runs before the binder field is assigned, so it sees the new binder
            // only through its parameter; listeners are notified last, after both hooks.
            onBinderReady(service);
            binder = service;
            onServiceBound(service);
            setConnected(true);
        }

        public abstract void onServiceBound(IBinder service);

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Locks the outer connector so these resets do not interleave with its synchronized
            // methods; onServiceLost runs after the lock is released.
            synchronized (ServiceConnector.this) {
                binder = null;
                setConnected(false);
                initialized = false;
            }
            onServiceLost();
        }

        public abstract void onServiceLost();
    }

    /** subclass implements to setup init work, will call back when newly bound */
    public abstract void onBinderReady(IBinder binder);

    public void ensureInit() {
        if (!initialized) {
            initialize();
            // Set only after initialize returns, so an exception leaves it false and the next call
            // retries.
            initialized = true;
        }
    }

    /** 主要是执行链接的动作 */
    public abstract void initialize();

    /** 主要是进行链接的释放动作 */
    public abstract void release();

    public synchronized boolean isConnected() {
        if (connected == false) {
            ensureInit();
            return connected;
        }

        // A dead binder is dropped and listeners get onDisconnected; initialize reruns only if it
        // ran before, and the flag is returned as it then stands.
        if (binder != null) {
            if (!binder.isBinderAlive()) {
                binder = null;
                setConnected(false);
                if (initialized) {
                    initialize();
                }
            }
        }
        return connected;
    }

    public synchronized void addListener(ConnectionListener l) {
        if (listeners == null) {
            listeners = new ArrayList<ConnectionListener>();
        }
        // A listener already present is not added again, but it still gets onConnected replayed
        // when isConnected reports true, and that check may itself start initialization.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }

        if (isConnected()) {
            l.onConnected();
        }
    }

    public synchronized void removeListener(ConnectionListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    public final synchronized void setConnected(boolean connected) {
        if (this.connected == connected) {
            return;
        }

        this.connected = connected;

        // Callbacks run under this lock on a copy, so a listener may add or remove listeners
        // without disturbing the loop; null entries are skipped.
        final List<ConnectionListener> lsnrs = listeners;
        if (lsnrs == null) {
            return;
        }

        final List<ConnectionListener> llist = new ArrayList<ConnectionListener>(lsnrs);
        for (ConnectionListener l : llist) {
            if (l != null) {
                if (connected) {
                    l.onConnected();
                } else {
                    l.onDisconnected();
                }
            }
        }
    }

}
