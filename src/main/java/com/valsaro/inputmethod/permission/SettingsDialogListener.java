/*
 * On click, the button dismisses the dialog and opens the system app-details settings screen for a
 * fixed package. It then shows a centered long toast whose text is picked by messageType, and
 * re-shows it after a delay through ToastDismisser.
 */
package com.valsaro.inputmethod.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import com.valsaro.inputmethod.R;

/**
 * Opens the app's settings page and shows a tip on which permission to grant, when the dialog button is clicked.
 */
public final class SettingsDialogListener implements DialogInterface.OnClickListener {

    final Context context;
    final int messageType;

    public SettingsDialogListener(final Context context) {
        this.context = context;
        // The only constructor sets the type to 0, so onClick shows the recording-permission tip.
        // A value outside 0 to 4 would leave the toast text empty.
        this.messageType = 0;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name is fixed here rather than taken from the context.
        Uri uri = Uri.fromParts("package", "com.valsaro.inputmethod", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        switch (messageType) {
            case 0:
                toast.setText(R.string.request_record_permission_toast_tip);
                break;
            case 1:
                toast.setText(R.string.request_contacts_and_phone_permission_toast_tip);
                break;
            case 2:
                toast.setText(R.string.request_contacts_permission_toast_tip);
                break;
            case 3:
                toast.setText(R.string.request_phone_permission_toast_tip);
                break;
            case 4:
                toast.setText(R.string.request_external_storage_permission_toast_tip);
                break;
            default:
                break;
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        // new Handler() binds to the calling thread's Looper, so onClick must run on a thread that
        // has one, as dialog clicks on the main thread do.
        toast.show();

        // show the tip again after three seconds to keep it on screen longer
        new Handler().postDelayed(new ToastDismisser(toast), 3000L);
    }
}
