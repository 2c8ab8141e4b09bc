/*
 * Declares one callback that reports a keyed result, state, extras and listener.
 */
package app.ime.install;

import android.os.Bundle;

import input.net.listener.RequestListener;

public interface ImeInstallCallback {

	void notifyResult(String key, int result, String state, Bundle extra, RequestListener listener);
	
}
