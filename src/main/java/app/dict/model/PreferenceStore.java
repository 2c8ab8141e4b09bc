/*
 * Base for a preferences store backed by a PrefsStore file whose name the subclass supplies.
 * Values are written through writeValue, which stores them with their Java type, and putValue
 * commits a single value with apply. loadFromFile copies another preferences file into this one,
 * skipping entries a subclass rejects, and then calls onAttach again so subclasses can reload
 * their state. The readInt, readLong and readString helpers move a key to a RemotePrefs and remove
 * it from this store through the given editor.
 */
package app.dict.model;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.async.PrefsStore;

import assist.settings.RemotePrefs;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * 输入法的基础参数配置中心
 */
public abstract class PreferenceStore {

    public PrefsStore prefs;

    /**
     * getPrefsName and onAttach run inside this constructor, before the subclass's own field
     * initializers have run.
     */
    public PreferenceStore(Context context, PrefsStore.Listener callback) {
        prefs = new PrefsStore(context, PrefsStore.fileFor(context, getPrefsName()), callback);
        onAttach(context);
    }

    /**
     * prepare preferences and options.
     *
     * @param context android context
     */
    public abstract void onAttach(Context context);

    /**
     * synchronized serializes writes through the one shared editor held by prefs.
     */
    public synchronized void putValue(String key, Object obj) {
        PrefsStore.Editor editor = prefs.editor;
        writeValue(editor,key,obj);
        editor.apply();
    }

    /**
     * Returns true if the entry should not be copied by {@link #loadFromFile}.
     * Always false unless overridden.
     */
    public boolean shouldSkip(Context context, String key, Object value) {
        return false;
    }

    public synchronized void setUp(Context context) {
        onSetup(context);
    }

    public abstract void onSetup(Context context);

    /**
     * get the name of preferences.
     */
    public abstract String getPrefsName();

    /**
     * copy the entries of another preferences file into this one.
     *
     * @param context application context
     * @param path path of the preferences file to read
     */
    public synchronized void loadFromFile(Context context, String path) {
        File from = new File(path);
        PrefsStore loader = new PrefsStore(context, from, null);
        Map<String, ?> entries = loader.getAll();
        // If the source file is empty or has no entries, nothing is written and onAttach is not
        // called again.
        if (entries.isEmpty()) {
            return;
        }
        PrefsStore.Editor saver = prefs.editor;
        Iterator<? extends Map.Entry<String, ?>> ite =
                entries.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<String, ?> entry = ite.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // Skipped keys keep whatever value this store already has.
            if (shouldSkip(context, key, value)) {
                continue;
            }
            writeValue(saver,key,value);
        }
        // make changes works.
        saver.apply();
        // onAttach runs after apply, so subclasses read the merged values.
        onAttach(context);
    }

    public boolean readInt(String key,
                           RemotePrefs source,
                           PrefsStore.Editor saver) {
        if (prefs.contains(key)) {
            int value = prefs.getInt(key,0);
            source.setInt(key,value);
            // The removal goes through saver, so it takes effect only when the caller applies that
            // editor, as putValue and loadFromFile do after their writes.
            saver.store.remove(key);
            return true;
        }
        return false;
    }

    public boolean readLong(String key, RemotePrefs source,
                            PrefsStore.Editor saver) {
        if (prefs.contains(key)) {
            long value = prefs.getLong(key, 0L);
            source.setLong(key, value);
            saver.store.remove(key);
            return true;
        }
        return false;
    }

    public boolean readString(String key, RemotePrefs source,
                              PrefsStore.Editor saver) {
        if (prefs.contains(key)) {
            String value = prefs.getString(key, null);
            // An empty or null string is not copied, but the key is still removed and the method
            // still returns true.
            if (!TextUtils.isEmpty(value)) {
                source.setString(key, value);
            }
            saver.store.remove(key);
            return true;
        }
        return false;
    }


    public final void writeValue(PrefsStore.Editor saver,
                                 String key, Object value) {
        String temp = null;
        // A null value is stored as a null String under the key.
        boolean skip = value == null;
        if (!skip) {
            if (value instanceof Integer) {
                int typed = (Integer)value;
                saver.store.put(key, typed);
                return;
            }
            if (value instanceof Long) {
                long typed = (Long)value;
                saver.store.put(key, typed);
                return;
            }
            if (value instanceof Float) {
                float typed = (Float)value;
                saver.store.put(key,typed);
                return;
            }
            if (value instanceof Boolean) {
                boolean typed = (Boolean)value;
                saver.store.put(key,typed);
                return;
            }
            // Any type other than Integer, Long, Float or Boolean must be a String; a Double, for
            // example, makes this cast throw ClassCastException.
            temp = (String)value;
        }
        saver.store.put(key, (Object) temp);
    }
}
