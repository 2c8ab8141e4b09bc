/*
 * On each list choice, parses the selected string into the owner's pending vibration duration and
 * vibrates for that long as a preview. The dialog stays open, and nothing is saved until
 * ClickConfirmListener stores the value.
 */
package app.handwrite.settings;

import android.content.DialogInterface;

import app.common.UiUtils;
import app.vibrate.VibrateUtil;

public class StrokeFileChoiceListener implements DialogInterface.OnClickListener {
    public final InputMenuController owner;
    public final String[] values;

    public StrokeFileChoiceListener(InputMenuController owner, String[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = values[which];
        // Stored on the owner only, not in settings, so cancelling leaves the saved duration
        // unchanged.
        InputMenuController.setVibrateDuration(owner, UiUtils.parseInt(value));
        VibrateUtil.vibrate(InputMenuController.getContext(owner),
            InputMenuController.getVibrateDuration(owner));
    }
}
