/*
 * Saves the chosen handwriting key mapping and closes the choice dialog. The first time mapping 3
 * is in effect, it records that in usage preferences. It then shows an informational dialog
 * through the host's popup manager, whose single button dismisses the host's dialog.
 */
package app.handwrite.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.dict.model.InnerPreferences;
import app.ime.manager.ImeManager;

import com.valsaro.inputmethod.R;

import app.common.UiUtils;

public class WriteAreaChoiceListener implements DialogInterface.OnClickListener {
    public final InputMenuController owner;
    public final String[] values;

    public WriteAreaChoiceListener(InputMenuController owner, String[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int v = Integer.parseInt(values[which]);
        InputMenuController.getSettings(owner).setHandwriteKeyMapToInt(v);
        dialog.dismiss();
        // The check reads the value just saved, so it holds only when the new mapping is 3 and the
        // flag is still unset; choosing 3 twice shows the notice once.
        if (!InputMenuController.getUsageState(owner).handwriteSettingKeyDialog
            && InputMenuController.getSettings(owner).handwriteKeyMapToInt == 3) {
            InnerPreferences usageState = InputMenuController.getUsageState(owner);
            // The flag is set in memory and also written through putValue under
            // "handwrite_setting_key_dialog", so later choices skip the notice.
            if (!usageState.handwriteSettingKeyDialog) {
                usageState.handwriteSettingKeyDialog = true;
                usageState.putValue("handwrite_setting_key_dialog", true);
            }

            Context c = InputMenuController.getContext(owner);
            String t = InputMenuController.getContext(owner).getString(R.string.setting_ref_title);
            String msg = InputMenuController.getContext(owner).getString(
                R.string.handwrite_area_setting_title_toast);
            // The button closes the dialog through the host's dismissDialog rather than through
            // the dialog argument it receives.
            DialogInterface.OnClickListener l = (dialog1, which1) -> {
                InputMenuController.getHost(owner).dismissDialog();
            };
            AlertDialog dlg = UiUtils.createAlertDialog(
                c,
                t,
                msg,
                InputMenuController.getContext(owner).getString(R.string.button_text_iknown),
                l, null, null);
            ((ImeManager) InputMenuController.getHost(owner)).popupManager.showDialog(dlg, false);
        }
    }
}
