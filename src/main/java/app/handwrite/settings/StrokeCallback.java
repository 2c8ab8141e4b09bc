/*
 * Holds a reference to the owning InputMenuController for a volume-dialog dismiss listener and
 * declares no methods of its own.
 */
package app.handwrite.settings;

import app.sound.adjust.VolumeDialogDismissListener;

public class StrokeCallback implements VolumeDialogDismissListener {
    public final InputMenuController owner;

    public StrokeCallback(InputMenuController owner) {
        this.owner = owner;
    }
}
