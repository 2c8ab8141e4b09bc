/*
 * Holds a Context, scale and InnerPreferences for a keyboard component and plays the standard
 * key-press sound; reset, onSizeChanged and bind have empty bodies.
 */
package app.module;

import android.content.Context;
import android.media.AudioManager;

import app.dict.model.InnerPreferences;
import app.dict.model.PreferenceSettings;

public class AppModule {
    public Context context;
    public float scale;
    public InnerPreferences config;

    public AppModule(Context context) {
        this.context = context;
    }

    public void reset() {

    }

    public void onSizeChanged(int w, int h) {

    }

    public void bind(PreferenceSettings s) {

    }

    /** Sounds the key press of a pressed key (code, position) at the keyboard volume. */
    public void notifyAction(int code, int position) {
        // No sound plays until config is set, because the volume comes from it; a null
        // AudioManager also skips the sound.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && config != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, config.getMusicKeyboardVolume());
        }
    }
}
