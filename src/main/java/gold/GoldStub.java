/*
 * ValueHolder whose constructor ignores the context, whose reset does nothing and whose get
 * returns the holder itself.
 */
package gold;

import android.content.Context;

import app.userdata.remote.ValueHolder;

public class GoldStub implements ValueHolder {

	public GoldStub(Context context) {
	}

	@Override
	public void reset() {
	}

	@Override
	public Object get() {
		return this;
	}
}
