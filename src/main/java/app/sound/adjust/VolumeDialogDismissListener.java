/*
 * Declares no methods; the setting-link listeners cast an instance to StrokeCallback to reach the
 * dialog.
 */
package app.sound.adjust;

public interface VolumeDialogDismissListener {

}
