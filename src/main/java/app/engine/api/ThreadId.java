/*
 * Lists thread identities, each pairing a numeric id with the name used for that thread.
 */
package app.engine.api;

public enum ThreadId {
    LOCAL_ENGINE_THREAD(1, "local_engine"), NET_ENGINE_THREAD(2, "net_engine"), BACKGROUND_LOG_THREAD(4, "log"), DATABASE_IO_THREAD(6, "db_io"), AITALK_ENGINE_THREAD(
            7, "aitalk"), MSC_ENGINE_THREAD(8, "msc"), SPEECH_ENGINE_THREAD(9, "speech"), INVALID_THREAD_ID(11, "undefine");

    /**
     * Ids are not contiguous: 3, 5 and 10 are unused.
     */
    public int id;

    public String threadName;

    ThreadId(final int id, final String name) {
        this.id = id;
        this.threadName = name;
    }

}
