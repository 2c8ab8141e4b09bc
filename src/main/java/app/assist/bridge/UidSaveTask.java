/*
 * Runnable scheduled by saveUidAtThread: writes the uid to both ini files, then clears the
 * helper's isWriting flag so later writes can run.
 */
package app.assist.bridge;

public class UidSaveTask implements Runnable {

    public final UidPersistentHelper helper;
    public final String uid;

    public UidSaveTask(UidPersistentHelper helper, String uid) {
        this.helper = helper;
        this.uid = uid;
    }

    @Override
    public void run() {
        UidPersistentHelper.saveUid(helper, uid);
        UidPersistentHelper.setWriting(helper, false);
    }
}
