/*
 * Keeps one uid persisted in the AssistSettings key terminal_uid, in a value stored through
 * UiUtils, and in the same ini file at two paths. The constructor runs initUid, which takes the
 * first non-empty value from settings, then the stored value, and only when both are empty reads
 * the ini files on a background thread. Any uid found, or passed to setUid, is written back to
 * settings and the stored value at once, and to both files on a background thread through
 * UidSaveTask. The static LOCK guards uid updates, and the isReading and isWriting flags stop a
 * new background read or write being scheduled while one is pending.
 */
package app.assist.bridge;

import android.content.Context;
import android.text.TextUtils;

import app.file.FileUtils;
import app.ini.IniLoader;
import app.prefs.async.PrefsStore;
import assist.settings.AssistSettings;
import app.util.common.UiUtils;
import app.log.Logger;

import java.io.File;
import java.util.HashMap;

/**
 * uid 持久化：保存在设置、minebex_ime_uid 以及 sd 卡上的 beibeiconfig.ini 中
 */
public class UidPersistentHelper {
    /**
     * Static, so every helper instance serializes its uid updates on this one monitor.
     */
    public static final byte[] LOCK = new byte[0];

    /**
     * Read by other threads outside the lock, hence volatile; it stays empty until one of the
     * sources yields a uid.
     */
    public volatile String uid;
    public Context context;
    /**
     * True from scheduling a background ini read until that read finishes.
     */
    public volatile boolean isReading;
    /**
     * True from scheduling a background file write until UidSaveTask clears it through setWriting.
     */
    public volatile boolean isWriting;

    public UidPersistentHelper(Context context) {
        this.context = context;
        uid = "";
        // Lookup starts here, so uid may still be empty when the constructor returns while the ini
        // read runs in the background.
        initUid();
    }


    /**
     * 在线程中查询uid信息
     */
    public final void querySdUidAtThread() {
        if(Logger.DEBUG) {
            Logger.log("UidPersistentHelper", "querySdUidAtThread mIsReading = " + isReading);
        }
        // A second call while a read is pending is dropped, not queued.
        if(isReading) {
            return;
        }
        isReading = true;
        UiUtils.runAsync(() -> {
            String uid = querySdUid();
            synchronized(LOCK) {
                // An empty result, meaning neither file had the key, leaves the current uid
                // untouched.
                if(!TextUtils.isEmpty(uid)) {
                    UidPersistentHelper.this.uid = uid;
                    // setUid copies the file value back into settings and the stored value, and
                    // rewrites both files.
                    setUid(uid);
                }
            }
            // Cleared outside the lock, after the result is applied, so a later read can be
            // scheduled.
            isReading = false;
        });
    }

    /**
     * Synchronized on the instance, the same monitor as saveSdUid, so a file read never overlaps a
     * file write. The sd-path file wins; the second file is only read when the first yields
     * nothing, e.g. sd file missing and second file holding abc gives abc.
     */
    public final synchronized String querySdUid() {
        if(Logger.DEBUG) {
            Logger.log("UidPersistentHelper", "querySdUid");
        }
        String uid;
        if (!TextUtils.isEmpty((uid = readUidFromFile(UiUtils.getSdPath()+"beibeiconfig.ini")))) {
            return uid;
        } else if (!TextUtils.isEmpty((uid = readUidFromFile(getConfigPath())))) {
            return uid;
        } else {
            return "";
        }
    }

    public final String readUidFromFile(String path) {
        if (Logger.DEBUG) {
            Logger.log("UidPersistentHelper", "querySdUid name = " + path);
        }
        if (!FileUtils.fileExists(path)) {
            return "";
        }
        // Gives "" when the file is missing, fails to parse or lacks the CONFIG section, but null
        // when the section exists without the uid key; callers test with TextUtils.isEmpty, which
        // covers both.
        IniLoader loader = new IniLoader(context, path, false);
        HashMap<String, HashMap<String, String>> confMap = !loader.failed ? loader.sections : null;
        HashMap<String, String> confUidMap = confMap != null ? confMap.get("CONFIG") : null;
        return confUidMap != null ? confUidMap.get("minebex_ime_uid") : "";
    }

    /**
     * Lookup order: settings "terminal_uid", then stored "minebex_ime_uid", then the ini files on a
     * background thread.
     */
    public final void initUid() {
        if (Logger.DEBUG) {
            Logger.log("UidPersistentHelper", "initUid");
        }
        // Holding LOCK across the lookup keeps a concurrent setUid from interleaving; setUid takes
        // the same lock again, which Java monitors allow.
        synchronized(LOCK) {
            // 先从设置中读取
            uid = AssistSettings.instance.readString("terminal_uid", "");
            if (TextUtils.isEmpty(uid)) {
                uid = UiUtils.getStoredValue(context, "minebex_ime_uid");
                if (TextUtils.isEmpty(uid)) {
                    // Only this branch reaches the files, and it returns before they are read.
                    querySdUidAtThread();
                } else {
                    // Passing a found value through setUid spreads it to the other stores, e.g. a
                    // uid found only in the stored value is also written to settings and both
                    // files.
                    setUid(uid);
                }
            } else {
                setUid(uid);
            }
        }
    }

    /**
     * uid 更新时进行持久化
     */
    public void setUid(String uid) {
        if (Logger.DEBUG) {
            Logger.log("UidPersistentHelper", "setUid uid = " + uid);
        }
        synchronized (LOCK){
            // 空的就不要了
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            this.uid = uid;
            PrefsStore.Editor editor = AssistSettings.instance.prefs.editor;
            AssistSettings.instance.prefs.put("terminal_uid", (Object) uid);
            editor.apply();
            // The stored value is only rewritten when it differs, avoiding a write on every call.
            if (!uid.equals(UiUtils.getStoredValue(context, "minebex_ime_uid"))) {
                UiUtils.setStoredValue(context, "minebex_ime_uid", uid);
            }

            // File writes are skipped while an earlier write is pending; that pending task writes
            // the uid it was given, not this one.
            saveUidAtThread(uid);
        }
    }

    public final void saveUidAtThread(String uid) {
        if (Logger.DEBUG) {
            Logger.log("UidPersistentHelper", "saveUidAtThread mIsWriting = " + isWriting);
        }
        if (isWriting) {
            return;
        }
        isWriting = true;
        UiUtils.runAsync(new UidSaveTask(this, uid));
    }

    /**
     * Writes the same content to both files; a failure on one does not stop the other, since
     * writeConfigFile swallows its errors.
     */
    public final synchronized void saveSdUid(String uid) {
        if (Logger.DEBUG) {
            Logger.log("UidPersistentHelper", "saveSdUid uid = " + uid);
        }
        writeConfigFile(uid, UiUtils.getSdPath()+"beibeiconfig.ini");
        writeConfigFile(uid, getConfigPath());
    }

    /**
     * For uid "abc" this gives "[CONFIG]\nminebex_ime_uid=abc\n".
     */
    public final String buildConfigContent(String uid) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[").append("CONFIG").append("]").append('\n');
        buffer.append("minebex_ime_uid").append("=").append(uid).append('\n');
        return buffer.toString();
    }

    public final void writeConfigFile(String uid, String path) {
        if (Logger.DEBUG) {
            Logger.log("UidPersistentHelper", "saveSdUid uid = " + uid + ", name = " + path);
        }
        try {
            File file = new File(path);
            // If path has no parent, getParent returns null and new File(null) throws
            // NullPointerException, which the catch absorbs so nothing is written.
            File parent = new File(file.getParent());
            // Missing directories and an empty file are created before the content is written.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtils.writeBytes(path, buildConfigContent(uid).getBytes(), true, false);

        } catch (Exception ex) {
            // 暂时不处理错误
        }
    }

    /**
     * Static bridge that lets UidSaveTask run the synchronized file write.
     */
    public static void saveUid(UidPersistentHelper helper, String uid) {
        helper.saveSdUid(uid);
    }

    /**
     * Static bridge for UidSaveTask; returns the value it set.
     */
    public static boolean setWriting(UidPersistentHelper helper, boolean writing) {
        helper.isWriting = writing;
        return writing;
    }

    /**
     * Built fresh on each call from UiUtils.getExternalRoot, so it follows any change in that
     * root.
     */
    public final String getConfigPath() {
        return UiUtils.getExternalRoot() + File.separator + ".minebexIme" + File.separator + "beibeiconfig.ini";
    }
}
