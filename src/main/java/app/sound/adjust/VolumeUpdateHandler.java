/*
 * Applies what=1 messages to the main volume bar: arg1 becomes the bar's progress, and the speaker
 * icon shows closed for zero and small otherwise. Other message codes are ignored.
 */
package app.sound.adjust;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.valsaro.inputmethod.R;

public class VolumeUpdateHandler extends Handler {

	public final VolumeAdjustView volumeAdjustView;

	public VolumeUpdateHandler(VolumeAdjustView volumeAdjustView ) {
		this.volumeAdjustView = volumeAdjustView;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			SeekBar seekBar = VolumeAdjustView.getVolumeSeekBar(volumeAdjustView);
			// When the value changes, this also triggers SkinVolumeSeekListener, which saves it
			// for the checked type.
			seekBar.setProgress(msg.arg1);
			if (msg.arg1 == 0) {
				VolumeAdjustView.getSmallVoice(volumeAdjustView)
						.setImageResource(R.drawable.voice_closed_ic);
			} else {
				VolumeAdjustView.getSmallVoice(volumeAdjustView)
						.setImageResource(R.drawable.voice_small_ic);
			}
		}
	};
}
