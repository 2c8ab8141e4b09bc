/*
 * When the scan progress dialog is cancelled, marks the owning UserDefineHandler dismissed so its
 * scan-finished step stops early, then closes the dialog.
 */
package app.skin.loader;

import android.content.DialogInterface;

public class ScanCancelListener implements DialogInterface.OnCancelListener {
	
	public final UserDefineHandler owner;

	public ScanCancelListener(UserDefineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		UserDefineHandler.setDismissed(owner, true);
		dialog.dismiss();
	}
}
