package app.notice;

/**
 * Runnable that calls NoticeManager.runSaveNotices for the manager given at construction.
 */
public class StopUpdateTask implements Runnable {
    public final NoticeManager noticeManager;

    public StopUpdateTask(NoticeManager noticeManager) {
        this.noticeManager = noticeManager;
    }

    @Override
    public void run() {
        NoticeManager.runSaveNotices(noticeManager);
    }
}
