/*
 * Handles the main volume seek bar of VolumeAdjustView, which up to three sound types share and
 * which radio buttons choose between. Each change sets the speaker icon, turns progress into a 0–1
 * fraction, and saves it into the matching InnerPreferences field and key, writing only when the
 * value differs.
 */
package app.sound.adjust;

import android.widget.SeekBar;

import app.dict.model.InnerPreferences;

import com.valsaro.inputmethod.R;

public class SkinVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

	public final VolumeAdjustView volumeAdjustView;

	public SkinVolumeSeekListener(VolumeAdjustView volumeAdjustView ) {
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
		if (progress == 0) {
			VolumeAdjustView.getSmallVoice(volumeAdjustView).setImageResource(R.drawable.voice_closed_ic);
		} else {
			VolumeAdjustView.getSmallVoice(volumeAdjustView).setImageResource(R.drawable.voice_small_ic);
		}

		// For example, progress 50 on a bar with max 100 gives 0.5, and progress 0 also shows the
		// closed icon.
		float rate = (float) progress / (float) seekBar.getMax();
		VolumeAdjustView.getInitialProgress(volumeAdjustView);
		InnerPreferences settings = VolumeAdjustView.getSettings(volumeAdjustView);
		// The bar sets the volume of the checked sound type.
		if (VolumeAdjustView.getMusicKeyboardRadio(volumeAdjustView).isChecked()) {
			if (Float.compare(rate, settings.musicKeyboardVolume) != 0) {
				settings.musicKeyboardVolume = rate;
				settings.putValue("music_keyboard_volume", rate);
			}
			// Returning here keeps a music-keyboard change from also overwriting the default
			// volume.
			return;
		}
		if (VolumeAdjustView.getSkinSoundRadio(volumeAdjustView).isChecked()) {
			if (Float.compare(rate, settings.musicSkinVolume) != 0) {
				settings.musicSkinVolume = rate;
				settings.putValue("music_skin_volume", rate);
			}
			return;
		}
		// Reached when neither the music-keyboard radio nor the skin-sound radio is checked, so
		// the default volume takes the value.
		int i = Float.compare(rate,
				settings.defaultSkinVolume);

		if (i != 0) {
			settings.defaultSkinVolume = rate;
			settings.putValue(
					"default_skin_volume",
					rate);

		}

		VolumeAdjustView.passFlagOther(volumeAdjustView, true);
	}

}
