/*
 * Handles the second seek bar of VolumeAdjustView. Each progress change updates that bar's speaker
 * icon and stores the progress as a 0–1 fraction in the shared InnerPreferences, both in its field
 * and under "default_caidan_volume".
 */
package app.sound.adjust;

import android.widget.SeekBar;

import app.dict.model.InnerPreferences;

import com.valsaro.inputmethod.R;

public class CaidanVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

	public final VolumeAdjustView volumeAdjustView;

	public CaidanVolumeSeekListener(VolumeAdjustView volumeAdjustView ) {
		this.volumeAdjustView = volumeAdjustView;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is not checked, so programmatic setProgress calls are stored as well.
		if (progress == 0) {
			VolumeAdjustView.getCaidanSmallVoice(volumeAdjustView).setImageResource(R.drawable.voice_closed_ic);
		} else {
			VolumeAdjustView.getCaidanSmallVoice(volumeAdjustView).setImageResource(R.drawable.voice_small_ic);
		}
		InnerPreferences settings = VolumeAdjustView.getSettings(volumeAdjustView);

		// For example, progress 30 of max 100 gives 0.3.
		float rate = (float) progress / (float) seekBar.getMax();
		int i = Float.compare(settings.defaultCaidanVolume, rate);

		// Skips the store when the fraction equals the saved one.
		if (i != 0) {
			settings.defaultCaidanVolume = rate;
			settings.putValue(
					"default_caidan_volume",
					rate);
		}


	}

}
