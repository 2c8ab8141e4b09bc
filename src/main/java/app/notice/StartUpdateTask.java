/*
 * Runnable that calls NoticeManager.runLoadNotices for the manager given at construction.
 */
package app.notice;

public class StartUpdateTask implements Runnable{

    public final NoticeManager noticeManager;

    public StartUpdateTask(NoticeManager noticeManager) {
        this.noticeManager = noticeManager;
    }

    @Override
    public void run() {
        NoticeManager.runLoadNotices(noticeManager);
    }
}
