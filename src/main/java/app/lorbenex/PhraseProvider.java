/*
 * Value holder whose get returns the provider itself; the context is ignored and reset does
 * nothing.
 */
package app.lorbenex;

import android.content.Context;

import app.userdata.remote.ValueHolder;

/**
 * 短语提供类
 */

public class PhraseProvider implements ValueHolder {

    public PhraseProvider(Context context) {
    }

    @Override
    public void reset() {

    }

    @Override
    public Object get() {
        return this;
    }
}
