package ime.clipboard.data;

import android.content.Context;

import app.userdata.remote.ValueHolder;

/**
 * The clipboard history module's data holder; get() returns the holder itself and reset has
 * nothing to clear, the history itself being kept in the database.
 */
public class ClipboardStore implements ValueHolder {
    public Context context;

    public ClipboardStore(Context context) {
        this.context = context;
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public void reset() {
    }
}
