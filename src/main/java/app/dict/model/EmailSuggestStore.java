/*
 * Serves email-suffix suggestions from a DAO-backed table and hands the results back to callers
 * through main-thread messages. Each insert and query is queued as a QueryTask whose first
 * argument selects the DAO operation: 1 inserts one suffix, 2 runs a prefix query, and 4 carries
 * an EmailInsertCallback. The provider passed to setDataProvider must be set before a query comes
 * back empty, because that path reads the provider's context and the insert callback reads its
 * suffixes. emailsLoaded is set on the first empty result, so later empty results skip the
 * seeding.
 */
package app.dict.model;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import app.cache.core.QueryTask;
import app.cache.dao.EmailEntryDao;
import app.dict.BusinessListener;
import app.task2.ResultListener;
import app.userdata.remote.EmailDataApi;
import app.userdata.remote.LoadResultCallback;
import app.userdata.remote.ValueHolder;
import email.suffix.EmailEntry;
import email.suffix.EmailSuffixProvider;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱后缀提示
 **/
public class EmailSuggestStore extends BaseLorbeNexTask implements EmailDataApi {
    public static final String TAG = "x";
    public EmailEntryDao emailDao;
    public app.userdata.remote.ValueHolder<EmailSuffixProvider> listener;
    /**
     * Read and set inside the query's result listener; once it is true, an empty query result is
     * delivered as null instead of the resource list.
     */
    public volatile boolean emailsLoaded = false;

    public EmailSuggestStore(Context context, BusinessListener listener, EmailEntryDao emailDao) {
        super(context, listener, emailDao);
        this.emailDao = emailDao;
    }

    @Override
    public void handleMainThreadMessage(int what, Message message) {
        // Code 1 carries a String payload and code 2 carries the list from notifyResult; both
        // reach their callback with fromCache false and no extra.
        if (what == 1) {
            Payload<String> payload = (Payload<String>) message.obj;
            String value = payload.value;
            payload.callback.onTypedResult(false, value, null);
        } else if (what == 2) {
            Payload payload = (Payload) message.obj;
            payload.callback.onTypedResult(false, payload.value, null);
        }
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder provider) {
        listener = provider;
    }

    public void insertEmail(String suffix) {
        // A null or empty suffix is dropped without touching the DAO.
        if (!TextUtils.isEmpty(suffix)) {
            if (emailDao.updateHandler == null) {
                emailDao.updateHandler = emailDao.new UpdateHandler(null);
            }
            QueryTask<EmailEntry> task = emailDao.newTask(emailDao.updateHandler);
            // Operation 1 inserts the single suffix.
            task.args = new Object[]{1, suffix};
            emailDao.executeAsync(task);
        }
    }

    /**
     * Queries the stored suffixes that start with the typed domain (operation 2; "@" gives them
     * all) and maps each entry to its content string.
     */
    public void loadEmailSuffixes(final String domain, final LoadResultCallback<List<String>> callback) {
        // Without a callback, no query is issued.
        if (callback == null) return;
        ResultListener<EmailEntry> listener = (data, fromCache) -> {
            List<String> array = null;
            // A non-empty result becomes the content string of each entry, in the order the DAO
            // returned them.
            if (data != null && data.size() > 0) {
                array = new ArrayList<>();
                for (EmailEntry entry : data) {
                    array.add(entry.content);
                }
            } else if (data == null || data.size() == 0) {
                // 首次查询为空时写入内置后缀，并先返回资源中的列表
                if (!emailsLoaded) {
                    // Operation 4 takes this callback, which bulk-inserts the provider's suffixes
                    // when it receives true.
                    EmailInsertCallback insertCallback = new EmailInsertCallback(this);
                    if (emailDao.updateHandler == null) {
                        emailDao.updateHandler = emailDao.new UpdateHandler(null);
                    }
                    QueryTask<EmailEntry> task = emailDao.newTask(emailDao.updateHandler);
                    task.args = new Object[]{4, insertCallback};
                    emailDao.executeAsync(task);
                    // The flag is set right after queuing, so later empty results skip this branch
                    // even before the insert has finished.
                    emailsLoaded = true;
                    // The returned list is the bundled resource array filtered by prefix. If the
                    // array is null or empty, the list stays null; if no entry starts with domain,
                    // the list is empty.
                    String[] sufs = this.listener.get().context.getResources().getStringArray(R.array.email_suffix);
                    if (sufs != null && sufs.length != 0) {
                        array = new ArrayList<>();
                        for (String email : sufs) {
                            if (email.startsWith(domain)) {
                                array.add(email);
                            }
                        }
                    }
                }
            }
            // Sent as message 2, so handleMainThreadMessage hands the list (possibly null) to the
            // callback.
            notifyResult(array, callback);
        };
        if (emailDao.queryHandler == null)
            emailDao.queryHandler = emailDao.new QueryHandler(null);
        QueryTask<EmailEntry> task = emailDao.newTask(emailDao.queryHandler);
        // Operation 2 takes the typed domain and the listener defined above.
        task.args = new Object[]{2, domain, listener};
        emailDao.executeAsync(task);
    }

    /**
     * Wraps the data and the callback in a Payload under code 2, which handleMainThreadMessage
     * unpacks.
     */
    public final void notifyResult(List<String> data, LoadResultCallback<List<String>> callback) {
        Payload<List<String>> holder = new Payload<>();
        holder.value = data;
        holder.callback = callback;
        sendMessage(2, holder);
    }

    @Override
    public EmailDataApi get() {
        return this;
    }
}
