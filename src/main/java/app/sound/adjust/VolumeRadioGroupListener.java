/*
 * When the checked sound type changes, moves the shared main volume bar to that type's saved
 * volume by posting a message to the view's handler instead of setting the bar directly.
 */
package app.sound.adjust;

import android.os.Message;
import android.widget.RadioGroup;

public class VolumeRadioGroupListener implements RadioGroup.OnCheckedChangeListener {

	public final VolumeAdjustView volumeAdjustView;

	public VolumeRadioGroupListener(VolumeAdjustView volumeAdjustView ) {
		this.volumeAdjustView = volumeAdjustView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		float rate = 0;
		
		int max = VolumeAdjustView.getVolumeSeekBar(volumeAdjustView).getMax();
		Message msg = null;
		if (checkedId == VolumeAdjustView.getMusicKeyboardRadio(volumeAdjustView).getId()) {
			msg = Message.obtain();
			msg.what = 1;
			rate = VolumeAdjustView.getSettings(volumeAdjustView).musicKeyboardVolume;
		} else if (checkedId == VolumeAdjustView.getSkinSoundRadio(volumeAdjustView).getId()) {
			msg = Message.obtain();
			msg.what = 1;
		
			rate =  VolumeAdjustView.getSettings(volumeAdjustView).musicSkinVolume;
		} else {
			// Reached for the default radio and for any other id.
			msg = Message.obtain();
			msg.what = 1;
			rate = VolumeAdjustView.getSettings(volumeAdjustView).defaultSkinVolume;
		}

		// For example, max 100 and a saved 0.42 give arg1 42, since the cast truncates.
		msg.arg1 = (int) (max * rate);
		// The message is queued, so the bar moves only after this callback returns, when the
		// handler runs on its looper.
		VolumeAdjustView.getVolumeHandler(volumeAdjustView).sendMessage(msg);
		VolumeAdjustView.passFlagOther(volumeAdjustView, VolumeAdjustView.passFlag(volumeAdjustView, false));
	}

}
