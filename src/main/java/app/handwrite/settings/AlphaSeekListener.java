/*
 * Turns seek-bar movement into theme transparency. Each progress change stores an alpha for the
 * current theme and restyles the candidate view at once. Touch start cancels, and touch release
 * re-posts, a delayed message 0 on the owner's handler, and both touch callbacks call
 * ensureHandler before reaching that handler.
 */
package app.handwrite.settings;

import android.widget.SeekBar;

import app.candidate.view.CandidateController;
import app.log.Logger;

public class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final InputMenuController owner;

    public AlphaSeekListener(InputMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is inverted, so progress 0 gives alpha 255 (0xFF) and progress 55 gives 200; a
        // larger progress means a more transparent theme.
        final int alpha = 0xFF - progress;
        InputMenuController.getSettings(owner).putThemeAlpha(
            InputMenuController.getSettings(owner).themeId, alpha);
        if (Logger.debugEnabled) {
            Logger.logDebug(InputMenuController.tag, "alpha: " + alpha);
        }
        ((CandidateController) InputMenuController.getImeService(owner)).applyStyle(alpha);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        InputMenuController.ensureHandler(owner);
        InputMenuController.getMessageHandler(owner).removeMessages(0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        InputMenuController.ensureHandler(owner);
        // Message 0 arrives 2000 ms after release, unless a new touch removes it first in
        // onStartTrackingTouch.
        InputMenuController.getMessageHandler(owner).sendEmptyMessageDelayed(0, 2 * 1000);
    }
}
