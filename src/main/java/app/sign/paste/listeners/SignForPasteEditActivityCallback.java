/*
 * Receives remote data-change callbacks through a binder stub and passes each new
 * RemoteSignForPasteData to SignForPasteEditActivity.sendSignToHandler for the held activity.
 */
package app.sign.paste.listeners;

import ime.clipboard.remote.RemoteSignForPasteData;
import ime.clipboard.remote.RemoteSignForPasteListener;

import com.valsaro.inputmethod.setting.view.sign.SignForPasteEditActivity;

public class SignForPasteEditActivityCallback extends RemoteSignForPasteListener.Stub {

	public final SignForPasteEditActivity activity;

	public SignForPasteEditActivityCallback(SignForPasteEditActivity activity ) {
		this.activity = activity;
	}


	@Override
	public void onDataChanged(RemoteSignForPasteData data) {
		// Ignores updates that arrive after the edit activity is destroyed.
		if(activity.isDestroyed()){
			return;
		}
		SignForPasteEditActivity.sendSignToHandler(activity, data);
	}

}
