/*
 * A task object that keeps one label string and has no behaviour of its own: the provider setter
 * and the message handler ignore their input, and get and getSelf both return this same instance.
 */
package app.dict.model;

import android.content.Context;
import android.os.Message;

import app.dict.BusinessListener;
import app.cache.dao.PlaceholderDao;
import app.userdata.remote.ValueHolder;

public class ContentHolder extends BaseLorbeNexTask {

	public String label;

	public ContentHolder(Context context, BusinessListener listener, PlaceholderDao db) {
		super(context, listener, db);
	}

	public void setLabel(String n) {
		this.label = n;
	}

	public String getLabel() {
		return label;
	}

	public ContentHolder getSelf() {
		return this;
	}

	@Override
	public void setDataProvider(app.userdata.remote.ValueHolder provider) {
		
	}

	@Override
	public Object get() {
		return this;
	}

	@Override
	public void handleMainThreadMessage(int what, Message msg) {
		
	}

}
