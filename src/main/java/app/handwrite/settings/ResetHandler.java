/*
 * Clears the given ComposingState when a message with what 0 arrives, which the suggestion cycle
 * posts after 700 ms.
 */
package app.handwrite.settings;

import android.os.Handler;
import android.os.Message;

public class ResetHandler extends Handler {
    public final ComposingState state;

    public ResetHandler(ComposingState state) {
        this.state = state;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            this.state.clear();
        }
    }
}
