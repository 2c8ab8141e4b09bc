package support.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import app.ime.manager.PanelHost;
import app.inputmode.InputModeManager;
import app.permission.PermissionAction;
import app.permission.PermissionDeniedClickListener;
import ime.editing.EditActions;
import ime.editing.KeyEditActions;
import com.valsaro.inputmethod.permission.PermissionDialogs;

/**
 * Dialogs and helpers the keyboard's key handling opens: storage permission requests (through
 * PermissionDialogs), the system settings hint, the input method picker and the
 * editing-key helper.
 */
public final class UiUtils {

    /**
     * The button opens the app's system settings and shows the hint of the given type.
     */
    public static Dialog buildSettingsDialog(Context context, String title, String message, String button,
                                             int messageType) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, new PermissionDeniedClickListener(context, messageType)).create();
    }

    /**
     * With storage permission the action runs at once and no dialog is returned. Otherwise the
     * dialog asks for it; after a denial (deniedCount above 0) it shows the second message.
     */
    public static Dialog buildPermissionDialogWithActions(Context context, String title, String message,
                                                          String button, String againMessage, int deniedCount,
                                                          PermissionAction action) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            action.invoke();
            return null;
        }
        return PermissionDialogs.showPermissionDialog(context, title, deniedCount > 0 ? againMessage : message, button,
                new String[]{permission});
    }

    public static Dialog buildSingleChoiceDialog(Context context, String title, String[] items, int checked,
                                                 DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, checked, listener)
                .create();
    }

    public static EditActions createKeyboardHelper(PanelHost host, InputModeManager inputMode) {
        return new KeyEditActions(host, inputMode);
    }
}
