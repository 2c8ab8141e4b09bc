/*
 * Receives the Boolean result of the operation-4 task that EmailSuggestStore.loadEmailSuffixes
 * queues on its first empty query. When that result is true, it queues an asynchronous DAO update
 * that stores every suffix the owner's provider returns.
 */
package app.dict.model;

import app.cache.core.QueryTask;
import app.cache.dao.EmailEntryDao;
import app.log.Logger;
import app.userdata.remote.LoadResultCallback;
import email.suffix.EmailEntry;

/**
 * 将邮箱后缀插入到数据库
 **/
public class EmailInsertCallback implements LoadResultCallback<Boolean> {
    public final EmailSuggestStore owner;

    public EmailInsertCallback(EmailSuggestStore owner) {
        this.owner = owner;
    }

    @Override
    public void onTypedResult(boolean fromCache, Boolean value, Object extra) {
        // Only a true result inserts anything; false leaves the table as it is.
        if (value) {
            String[] sufs = owner.listener.get().getEmailSuffixes();
            EmailEntryDao emailDao = owner.emailDao;
            // The update handler is created lazily and kept on the DAO, the same way insertEmail
            // and loadEmailSuffixes do, so every update task shares one handler.
            if (emailDao.updateHandler == null) {
                emailDao.updateHandler = emailDao.new UpdateHandler(null);
            }
            QueryTask<EmailEntry> task = emailDao.newTask(emailDao.updateHandler);
            // Operation 0 carries the whole suffix array, whereas insertEmail uses operation 1 for
            // a single suffix.
            task.args = new Object[]{0, sufs};
            emailDao.executeAsync(task);
            if (Logger.DEBUG) {
                Logger.log(EmailSuggestStore.TAG, "insert inneral emails to cache");
            }
        }
    }
}
