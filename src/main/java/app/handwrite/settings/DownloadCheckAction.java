/*
 * Permission action that, when invoked, builds a StrokeErrorDialog helper from the owner's
 * context, host, config manager and IME state. It then branches on whether the stroke map zip is
 * present. If it is absent, a confirm/cancel dialog asks for a download, and confirming goes
 * through StrokeRetryListener. Otherwise a StrokeCheckTask runs in the background with the stored
 * index.
 */
package app.handwrite.settings;

import android.app.Dialog;
import android.content.Context;

import app.ui.util.UiUtils;
import app.emoticon.stroke.StrokeCheckTask;
import app.emoticon.stroke.StrokeErrorDialog;
import app.emoticon.stroke.StrokeFiles;
import app.emoticon.stroke.StrokeRetryListener;
import app.ime.manager.ImeManager;
import app.permission.PermissionAction;

import com.valsaro.inputmethod.R;

public class DownloadCheckAction implements PermissionAction {
    public final InputMenuController owner;
    /**
     * Passed unchanged to StrokeCheckTask; this class does not interpret it.
     */
    public final int index;

    @Override
    public void invoke() {
        StrokeErrorDialog d = new StrokeErrorDialog(
            InputMenuController.getContext(owner),
            InputMenuController.getHost(owner),
            InputMenuController.getConfigManager(owner),
            InputMenuController.getImeState(owner));
        int index = this.index;
        Context context = d.context;
        if (!StrokeFiles.isMapZipPresent()) {
            // Stroke data is missing: ask the user to download it
            String title = d.context.getString(R.string.app_name);
            String message = d.context.getString(R.string.message_need_downlaod_stroke);
            String confirm = d.context.getString(R.string.button_text_confirm);
            String cancel = d.context.getString(R.string.button_text_cancel);
            Dialog dialog = UiUtils.createDialog(d.context, title, message,
                confirm, new StrokeRetryListener(d), cancel, null);
            ((ImeManager) d.host).popupManager.showDialog(dialog, true);
        } else {
            UiUtils.runInBackground(new StrokeCheckTask(d, index));
        }
    }

    public DownloadCheckAction(InputMenuController owner, int index) {
        this.owner = owner;
        this.index = index;
    }
}
