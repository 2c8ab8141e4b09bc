/*
 * Acts as a value holder whose get returns the provider itself; callers read the email suffix list
 * from the app's string-array resources through it.
 */
package email.suffix;

import android.content.Context;
import android.content.res.Resources;

import com.valsaro.inputmethod.R;

import app.userdata.remote.ValueHolder;

public class EmailSuffixProvider implements ValueHolder {
	public Context context;
	
	public EmailSuffixProvider(Context context) {
		this.context = context;
	}

	@Override
	public void reset() {
		
	}

	@Override
	public Object get() {
		return this;
	}
	
	public String[] getEmailSuffixes() {
		Resources res = context.getResources();
		return res.getStringArray(R.array.email_suffix);
	}

}
