/*
 * Dialog button listener that dismisses the dialog and asks the system to grant the stored
 * permissions.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

/**
 *点击后关闭弹窗，并向系统发起请求权限的dialog点击监听器
 */
public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    
    public final Activity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionRequestClickListener(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The system reports the outcome to this activity's permission result callback with
        // requestCode, so that code must match what the activity checks.
        activity.requestPermissions(permissions, requestCode);
    }
}
