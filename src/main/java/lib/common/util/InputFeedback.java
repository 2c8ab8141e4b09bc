package lib.common.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Sounds the system's invalid-key effect when typed input is rejected. A volume below 0 uses the
 * default effect volume.
 */
public final class InputFeedback {

    public static void play(Context context, float volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_INVALID, volume);
        }
    }
}
