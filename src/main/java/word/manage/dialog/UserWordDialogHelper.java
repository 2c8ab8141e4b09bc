/*
 * Builds and presents the dialogs for managing a user word. showOperationDialog picks a message
 * from the CorrectionMode ordinal and shows a confirm dialog whose positive button leads through
 * ConfirmClickListener to WordManagePresenter.applyOperation. Ordinal 6 instead diverts to
 * showContactDialog, a two-item list handled by ContactOptionClickListener. Both dialogs are
 * presented through the host's dialogController, so host must be a WordManagePresenter whose
 * dialogController is an ImeManager.
 */
package word.manage.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.cache.decoder.model.CloudResult;
import app.dict.ImeUtils;
import app.handwrite.settings.CorrectionMode;
import app.ime.manager.ImeManager;
import app.util.exec.cancel.CancelClickListener;
import app.util.ui.UiUtils;

import com.valsaro.inputmethod.R;

import java.lang.ref.WeakReference;

public class UserWordDialogHelper  {

    public Context context;

    public WordManageHost host;

    public DialogHandler handler;

    public UserWordDialogHelper(Context context, WordManageHost host) {
        this.context = context;
        this.host = host;
    }

    public void showOperationDialog(int position, CloudResult item, CorrectionMode operation) {

        String message = null;
        // Only ordinals 0, 1, 2 and 4 reach the confirm dialog; ordinal 6 branches off, and every
        // other ordinal returns without showing anything.
        switch (operation.ordinal()) {
            case 0:
                message = context.getString(R.string.dialog_message_recover_user_word);
                break;
            case 1:
                message = context.getString(R.string.dialog_message_delete_user_word);
                break;
            case 2:
                message = context.getString(R.string.dialog_message_delete_user_word_and_ass);
                break;
            case 4:
                message = context.getString(R.string.dialog_message_remember_user_word);
                break;
            case 6:
                if (item != null) {
                    int score = item.score;
                    String opWord = item.label;
                    // When bit 0x0010 of score is set, the word shown and acted on is the label
                    // with parentheses removed by ImeUtils; otherwise it is the raw label.
                    if ((score & 0x0010) == 0x0010) {
                        opWord = ImeUtils.removeParentheses(item.label);
                    }
                    showContactDialog(position, opWord);
                    return;
                }
                return;
            default:
                return;
        }

        // item must be non-null for the confirm path because its label is read here.
        String opWord = item.label;

        String title = context.getString(R.string.dialog_title_manage_user_word);
        // The chosen message resource is used as a format string with the word as its argument.
        message = String.format(message, opWord);
        String confirmText = context.getString(R.string.button_text_confirm);
        String cancelText = context.getString(R.string.button_text_cancel);
        AlertDialog dialog = (AlertDialog) UiUtils.buildConfirmDialog(context, title, message,
                new ConfirmClickListener(this, position, opWord, operation), confirmText, cancelText);
        ((ImeManager) ((WordManagePresenter) host).dialogController).presentDialog(dialog, true);
    }

    public void showContactDialog(int position, final String item) {
        String title = context.getString(R.string.dialog_title_manage_user_word);

        // The order of the options matters: index 0 and index 1 are the which values
        // ContactOptionClickListener acts on.
        String[] options = new String[]{
                context.getString(R.string.dialog_message_attach_contact_word),
                String.format(context.getString(R.string.dialog_message_delete_contact_word), item)
        };

        String cancelBtn = context.getString(R.string.button_text_cancel);
        ContactOptionClickListener listener = new ContactOptionClickListener(this, position, item);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(options, listener);
        builder.setNegativeButton(cancelBtn, new CancelClickListener());

        AlertDialog dialog = builder.create();
        ((ImeManager) ((WordManagePresenter) host).dialogController).presentDialog(dialog, true);
    }

    /**
     * Holds the helper only weakly, so a pending delayed message does not keep it alive. It is
     * built with no Looper argument, so it runs on the looper of the thread that creates it.
     */
    static class DialogHandler extends Handler {
        public WeakReference<UserWordDialogHelper> helperRef;
        public DialogHandler(UserWordDialogHelper helper) {
            helperRef = new WeakReference<>(helper);
        }
        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the helper has already been collected.
            if (helperRef.get() == null) {
                return;
            }
            int position = msg.arg1;
            String opWord = (String) msg.obj;
        }
    }
}
