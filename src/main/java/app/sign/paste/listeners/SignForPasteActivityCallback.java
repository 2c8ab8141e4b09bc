/*
 * Receives remote data-change callbacks through a binder stub and passes each new
 * RemoteSignForPasteData to SignForPasteActivity.sendSignToHandler for the held activity.
 */
package app.sign.paste.listeners;

import ime.clipboard.remote.RemoteSignForPasteData;
import ime.clipboard.remote.RemoteSignForPasteListener;

import com.valsaro.inputmethod.setting.view.sign.SignForPasteActivity;

public class SignForPasteActivityCallback extends RemoteSignForPasteListener.Stub {

	public final SignForPasteActivity activity;

	public SignForPasteActivityCallback(SignForPasteActivity activity ) {
		this.activity = activity;
	}


	@Override
	public void onDataChanged(RemoteSignForPasteData data) {
		// Ignores updates that arrive after the activity is destroyed.
		if(activity.isDestroyed()){
			return;
		}
		SignForPasteActivity.sendSignToHandler(activity, data);
	}

}
