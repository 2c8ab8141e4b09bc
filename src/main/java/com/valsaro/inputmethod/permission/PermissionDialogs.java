/*
 * Gates work on external-storage write access. ensureStoragePermission runs the callback at once
 * and returns null when PermissionChecker reports the permission held. Otherwise it returns a
 * dialog built by UiUtils without running the callback. The dialog's confirm button dismisses it
 * and starts RequestPermissionActivity, passing the permission names in a Bundle under
 * "key_permissions".
 */
package com.valsaro.inputmethod.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.common.UiUtils;
import app.vibrate.PermissionChecker;

public final class PermissionDialogs {

    public static Dialog ensureStoragePermission(final Context context, String title,
                                                 String msg, String confirm, final PermissionCallback callback) {
        Dialog dialog = null;
        if (PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.onGranted();
        }
        else {
            String[] permissions = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            dialog = showPermissionDialog(context, title, msg, confirm, permissions);
        }
        return dialog;
    }

    public static Dialog showPermissionDialog(final Context context, String title, String msg, String confirm,
                                        final String[] permissions) {

        return UiUtils.buildAlertDialog(context, title, msg, confirm, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putStringArray("key_permissions", permissions);
                Intent intent = new Intent(context, RequestPermissionActivity.class);
                // NEW_TASK is required when startActivity is called from a non-activity context
                // such as a service. SINGLE_TOP with CLEAR_TOP reuses a running
                // RequestPermissionActivity instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}
