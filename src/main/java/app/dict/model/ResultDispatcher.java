/*
 * Receives messages and, for what value 1, passes the held value to the held callback; other what
 * values are ignored. setDataProvider only stores the provider, and get returns the object itself.
 */
package app.dict.model;

import android.content.Context;
import android.os.Message;

import app.cache.dao.PlaceholderDao;
import app.dict.BusinessListener;
import app.userdata.remote.SkinCallbackO2;

public class ResultDispatcher extends BaseLorbeNexTask implements SkinCallbackO2 {
    public app.userdata.remote.ValueHolder<Object> dataSource;

    @Override
    public Object get() {
        return this;
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder provider) {
        this.dataSource = provider;
        if (this.dataSource != null && this.dataSource.get() == null) {
            return;
        }

    }
    public ResultDispatcher(Context context, BusinessListener listener, PlaceholderDao dao) {
        super(context, listener, dao);
    }

    @Override
    public void handleMainThreadMessage(int what, Message message) {
        // When what is 1, message.obj must be a ValueHolder whose callback is non-null.
        if (what == 1) {
            ValueHolder holder = (ValueHolder) message.obj;
            // The callback runs on the thread that dispatches handleMainThreadMessage, not on the sender's.
            holder.callback.onValue(holder.value);
        }
    }
}
