/*
 * Static helpers that play one non-repeating vibration through a lazily fetched Vibrator kept in a
 * static field, overwriting the second entry of a shared pattern with the requested on time.
 */
package app.vibrate;

import android.content.Context;
import android.os.Vibrator;

public final class VibrateUtil {

    /**
     * Android vibrate patterns alternate off and on times in ms starting with off, so this is a 1
     * ms delay and then the on time.
     */
    public static final long[] pattern = { 1, 30 };
    public static Vibrator vibrator = null;

    /**
     * durationMs 0 does nothing, a negative value falls back to 30 ms, and any positive value is used
     * as the on time in ms.
     */
    public static void vibrate(Context context, int durationMs) {
        if (context == null || durationMs == 0) {
            return;
        }

        if (durationMs < 0) {
            pattern[1] = 30;
        } else {
            pattern[1] = durationMs;
        }

        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }

            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Only a positive duration vibrates; zero or negative does nothing, unlike vibrate, which maps
     * negatives to 30 ms. Any Exception is ignored.
     */
    public static void vibrateFor(Context context, int duration) {
        if (duration > 0) {
            try {
                if (vibrator == null) {
                    vibrator = context != null ?
                            (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) : null;
                }
                pattern[1] = duration;
                vibrator.vibrate(pattern, -1);
            } catch (Exception ignored) {
            }
        }
    }
}
