package app.dict.model;

import app.cache.core.QueryTask;
import app.cache.dao.FrequencyDao;
import app.log.Logger;
import app.userdata.remote.LoadResultCallback;
import email.suffix.EmailEntry;

/**
 * 将邮箱后缀插入到数据库
 **/
public class EmailInsertCallback implements LoadResultCallback<Boolean> {
    /**
     * Once the seeding check reports true, inserts the built-in suffixes from the provider as one
     * batch task.
     */
    public final EmailSuggestStore owner;

    public EmailInsertCallback(EmailSuggestStore owner) {
        this.owner = owner;
    }

    @Override
    public void onTypedResult(boolean fromCache, Boolean value, Object extra) {
        // value is unboxed, so a null result throws NullPointerException.
        if (value) {
            String[] sufs = owner.listener.get().getEmailSuffixes();
            FrequencyDao executor = owner.executor;
            // The update handler is created on first use and shared by later tasks.
            if (executor.updateHandler == null) {
                executor.updateHandler = executor.new UpdateHandler(null);
            }
            QueryTask<EmailEntry> task = executor.newTask(executor.updateHandler);
            // args[0] selects the DAO operation: 0 with the whole suffix array, where insertEmail
            // uses 1 with a single suffix.
            task.args = new Object[]{0, sufs};
            executor.executeAsync(task);
            if (Logger.DEBUG) {
                Logger.log(EmailSuggestStore.TAG, "insert inneral emails to cache");
            }
        }
    }
}
