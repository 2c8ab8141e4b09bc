/*
 * Passes messages with what 1, whose obj is a KeyboardLayout, to applyCandidates on the owning
 * settings view; other messages are ignored.
 */
package app.setting.candidate;

import android.os.Handler;
import android.os.Message;

import ime.keyboard.layout.KeyboardLayout;

public class CustomCandidateHandler extends Handler {

    public final CustomCandidateSettings owner;

    public CustomCandidateHandler(CustomCandidateSettings owner) {
        this.owner = owner;
    }

    public void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            CustomCandidateSettings.applyCandidates(this.owner, (KeyboardLayout) msg.obj);
        }
    }
}
