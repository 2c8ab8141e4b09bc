/*
 * Dialog button listener that dismisses the dialog, opens the system app-details settings screen
 * for the fixed package com.valsaro.inputmethod, and shows a centered long toast naming the
 * permission to enable. The text comes from messageType, 0 to 4. A delayed ToastRunnable shows the
 * same toast again.
 */
package app.permission;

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
 * 前往系统的应用详情设置界面，并用吐司提示需要开启的权限
 */
public final class PermissionDeniedClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int messageType;

    public PermissionDeniedClickListener(Context context, int messageType) {
        this.context = context;
        this.messageType = messageType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        //跳转设置界面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name is fixed, not taken from the context, so the screen opened is always
        // that package's details page.
        intent.setData(Uri.fromParts("package", "com.valsaro.inputmethod", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        int resId = 0;
        // The toast is created with empty text and filled in by the switch. A messageType outside
        // 0 to 4 leaves it empty and it still shows.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        switch (messageType) {
            case 0:
                resId = R.string.request_record_permission_toast_tip;
                toast.setText(resId);
                break;
            case 1:
                resId = R.string.request_contacts_and_phone_permission_toast_tip;
                toast.setText(resId);
                break;
            case 2:
                resId = R.string.request_contacts_permission_toast_tip;
                toast.setText(resId);
                break;
            case 3:
                resId = R.string.request_phone_permission_toast_tip;
                toast.setText(resId);
                break;
            case 4:
                resId = R.string.request_external_storage_permission_toast_tip;
                toast.setText(resId);
                break;
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Handler() binds to the calling thread's looper, normally the main one for a click. After
        // 3000 ms the same toast is shown again, so the tip stays visible longer than one long
        // toast.
        new Handler().postDelayed(new ToastRunnable(toast), 3000L);
    }
}
