/*
 * Forwards preference reads and writes to an AssistBinder across a binder connection, catching
 * RemoteException so a failed remote call does not throw that exception to the caller.
 */
package assist.settings;

import android.os.RemoteException;

import app.assist.binder.AssistBinder;

public class RemotePrefs {

    public RemotePrefs(AssistBinder remote) {
        this.remote = remote;
    }

    /**
     * Set only by the constructor and not null-checked; only RemoteException is caught, so other
     * exceptions propagate.
     */
    public AssistBinder remote;

    public String getString(String key) {
        try {
            return remote.getString(key);
        } catch (RemoteException e) {
        }
        // A failed remote call yields null.
        return null;
    }

    /**
     * Setters drop the write silently when the remote call fails.
     */
    public void setInt(String key, int value) {
        try {
            remote.setInt(key, value);
        } catch (RemoteException ignored) {
        }
    }

    public void setLong(String key, long value) {
        try {
            remote.setLong(key, value);
        } catch (RemoteException ignored) {
        }
    }

    public void setString(String key, String value) {
        try {
            remote.setString(key, value);
        } catch (RemoteException ignored) {
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return remote.getBoolean(key, defValue);
        } catch (RemoteException ignored) {
        }
        // On a RemoteException this returns defValue.
        return defValue;
    }

    public void setBoolean(String key, boolean value) {
        try {
            remote.setBoolean(key, value);
        } catch (RemoteException ignored) {
        }
    }
}
