/*
 * Builds the sound-volume panel: inflates a layout with a radio group of sound types, a main
 * volume bar, a second bar and two setting links, wires each to a listener class in this package,
 * and sets the starting state from InnerPreferences. Those listeners reach back into this object
 * through its static getters. Changing the radio posts a message to volumeHandler, which moves the
 * main bar, and that bar's listener saves the value for the checked type. A tip appears when the
 * device's current stream volume is zero.
 */
package app.sound.adjust;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.assist.bridge.AssistServiceProxy;
import app.dict.model.InnerPreferences;
import app.module.AppModule;
import app.log.Logger;

import com.valsaro.inputmethod.R;

public class VolumeAdjustView extends LinearLayout {

	/**
	 * Read by the two setting-link listeners to reach the dialog, so it must be set before those
	 * links are clicked.
	 */
	public VolumeDialogDismissListener dismissListener;
	public boolean musicKeyboardEnabled = false;
	/**
	 * Created during field initialization, so it is bound to the looper of the thread constructing
	 * the view, and it receives the radio listener's what=1 messages.
	 */
	public Handler volumeHandler = new VolumeUpdateHandler(this);
	public Context context;
	public InnerPreferences settings;
	public int initialProgress;
	public View rootView;
	public RadioGroup radioGroup;
	public RadioButton defaultRadio;
	public RadioButton musicKeyboardRadio;
	public RadioButton skinSoundRadio;
	public TextView noSoundTip;
	public ImageView smallVoice;
	public ImageView caidanSmallVoice;
	public TextView caidanSettingIdText;
	public TextView otherSettingsText;
	public SeekBar volumeSeekBar;
	public SeekBar caidanSeekBar;

	public VolumeAdjustView(Context context, boolean isMusicKeyboardEnable,
							AppModule accessor, InnerPreferences settings, AssistServiceProxy assistServiceProxy) {
		super(context);
		this.context = context;
		musicKeyboardEnabled = isMusicKeyboardEnable;
		this.settings = settings;
		initialize();
	}

	private void initialize() {
		initialProgress = settings.currentMusicType;

		// Inflated with no parent and never added to this LinearLayout, so callers must display
		// the tree returned by getView.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.sound_adjust_layout, null);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		defaultRadio = (RadioButton) rootView
				.findViewById(R.id.setting_select_default_sound);
		musicKeyboardRadio = (RadioButton) rootView
				.findViewById(R.id.setting_select_music_keyboard);
		skinSoundRadio = (RadioButton) rootView
				.findViewById(R.id.setting_select_skin_sound);
		noSoundTip = (TextView) rootView
				.findViewById(R.id.setting_no_sound_tip);
		smallVoice = (ImageView) rootView.findViewById(R.id.smallVoice);

		caidanSmallVoice = (ImageView) rootView
				.findViewById(R.id.default_caidan_adjust_smallVoice);
		caidanSettingIdText = (TextView) rootView
				.findViewById(R.id.default_caidan_adjust_setting_id);

		// Listeners are attached before the starting progress and radio state are set below, so
		// they also run for those programmatic changes.
		radioGroup.setOnCheckedChangeListener(new VolumeRadioGroupListener(VolumeAdjustView.this));

		otherSettingsText = (TextView) rootView.findViewById(R.id.setting_sound_other);
		otherSettingsText.setOnClickListener(new OtherSettingClickListener(VolumeAdjustView.this));

		volumeSeekBar = (SeekBar) rootView
				.findViewById(R.id.sound_adjust_layout_seekbar);
		volumeSeekBar.setOnSeekBarChangeListener(new SkinVolumeSeekListener(VolumeAdjustView.this));

		caidanSeekBar = (SeekBar) rootView
				.findViewById(R.id.default_caidan_adjust_layout_seekbar);
		caidanSeekBar
				.setOnSeekBarChangeListener(new CaidanVolumeSeekListener(VolumeAdjustView.this));
		caidanSettingIdText.setOnClickListener(new IdSettingClickListener(VolumeAdjustView.this));


		if (musicKeyboardEnabled) {
			musicKeyboardRadio.setVisibility(View.VISIBLE);
		} else {
			musicKeyboardRadio.setVisibility(View.GONE);
		}

		int streamVolume;
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// with a wired headset the music stream is checked, otherwise the ring stream
			streamVolume = audioManager.getStreamVolume(audioManager.isWiredHeadsetOn() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING);
		} catch (Exception e) {
			if (Logger.DEBUG) {
				Log.v("VolumeAdjustUtil", "Exception : ", e);
			}
			streamVolume = 0;
		}
		boolean muteVolume = streamVolume == 0;

		if (muteVolume) {
			noSoundTip.setVisibility(View.VISIBLE);
		} else {
			noSoundTip.setVisibility(View.GONE);
		}

		int max = volumeSeekBar.getMax();

		int initialProgress = this.initialProgress;
		if (settings.defaultSkinVolume == 0f) {
			smallVoice.setImageResource(R.drawable.voice_closed_ic);
		} else
			smallVoice.setImageResource(R.drawable.voice_small_ic);
		// The fraction is scaled to the bar's range and truncated; for example, 0.357 with max 100
		// gives progress 35.
		volumeSeekBar.setProgress((int) (settings.defaultSkinVolume * max));
		// With the group listener already attached, checking this radio when it was not already
		// checked posts a message that moves the bar to defaultSkinVolume.
		defaultRadio.setChecked(true);

		int caidanMax = caidanSeekBar.getMax();
		// The second bar uses the same scaling, with its value read through
		// getDefaultCaidanVolume.
		int dCSP = (int) (settings.getDefaultCaidanVolume() * caidanMax);
		caidanSeekBar.setProgress(dCSP);
	}

	// returns its argument unchanged
	public static boolean passFlag(VolumeAdjustView volumeAdjustView, boolean b) {
		return b;
	}

	// returns its argument unchanged
	public static boolean  passFlagOther(VolumeAdjustView volumeAdjustView, boolean b) {
		return b;
	}

	/**
	 * These static accessors are how the listener classes in this package reach the view's fields.
	 */
	public static ImageView getSmallVoice(VolumeAdjustView volumeAdjustView) {
		return volumeAdjustView.smallVoice;
	}

	public static Handler getVolumeHandler(VolumeAdjustView volumeAdjustView) {
		return volumeAdjustView.volumeHandler;
	}

	/**
	 * Returns the inflated layout, which is the part a caller shows; this LinearLayout itself
	 * holds no children.
	 */
	public View getView() {
		return rootView;
	}

	/**
	 * The setting-link handlers cast this listener to StrokeCallback, so it must be one.
	 */
	public void setOnDialogDismissListener(
			VolumeDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public static RadioButton getSkinSoundRadio(VolumeAdjustView volumeAdjustView) {
		return volumeAdjustView.skinSoundRadio;
	}

	public static VolumeDialogDismissListener getDismissListener(VolumeAdjustView volumeAdjustView) {
		return volumeAdjustView.dismissListener;
	}

	public static int getInitialProgress(VolumeAdjustView volumeAdjustView) {
		return volumeAdjustView.initialProgress;
	}

	public static InnerPreferences getSettings(VolumeAdjustView volumeAdjustView) {
		return volumeAdjustView.settings;
	}

	public static RadioButton getMusicKeyboardRadio(VolumeAdjustView volumeAdjustView) {
		return volumeAdjustView.musicKeyboardRadio;
	}

	public static SeekBar getVolumeSeekBar(VolumeAdjustView volumeAdjustView) {
		return volumeAdjustView.volumeSeekBar;
	}

	public static ImageView getCaidanSmallVoice(VolumeAdjustView volumeAdjustView) {
		return volumeAdjustView.caidanSmallVoice;
	}

}
