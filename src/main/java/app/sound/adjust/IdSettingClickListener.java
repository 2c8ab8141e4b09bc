/*
 * Closes the volume dialog when the setting-id text is clicked. It reaches the AlertDialog through
 * the view's dismiss listener, which must already be set to a StrokeCallback, or the cast or the
 * owner access throws.
 */
package app.sound.adjust;

import android.view.View;

import app.handwrite.settings.InputMenuController;
import app.handwrite.settings.StrokeCallback;

public class IdSettingClickListener implements View.OnClickListener {

	public final VolumeAdjustView volumeAdjustView;

	public IdSettingClickListener(VolumeAdjustView volumeAdjustView ) {
		this.volumeAdjustView = volumeAdjustView;
	}

	@Override
	public void onClick(View v) {
		VolumeDialogDismissListener owner = VolumeAdjustView.getDismissListener(volumeAdjustView);
        InputMenuController.getAlertDialog(((StrokeCallback) owner).owner).dismiss();
	}
}
