/*
 * Dialog button listener that dismisses the dialog and opens RequestPermissionActivity, passing
 * the permission names it was built with.
 */
package app.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.valsaro.inputmethod.permission.RequestPermissionActivity;

/**
 * 打开RequestPermissionActivity，请求传入的权限
 */
public final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    
    public final String[] permissions;
    public final Context context;

    public AppSettingsClickListener(String[] permissions, Context context) {
        this.permissions = permissions;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Bundle bundle = new Bundle();
        // RequestPermissionActivity is expected to read the names under this key.
        bundle.putStringArray("key_permissions", permissions);
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        // NEW_TASK lets a non-activity context start it; CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
