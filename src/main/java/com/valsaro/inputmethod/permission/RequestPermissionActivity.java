/*
 * Requests the permissions passed in the "key_permissions" extra, once, and then finishes.
 * onCreate reads the extra and acquires registry entry 19 for its settings, and onDestroy releases
 * that entry. onResume makes the request, or finishes at once when there is nothing to ask for.
 * The result handler shows a toast when record audio or external storage is refused. It also adds
 * one to that permission's persisted denial count, then finishes.
 */
package com.valsaro.inputmethod.permission;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import app.core.ServiceRegistry;
import app.dict.BusinessHub;
import app.dict.model.InnerPreferences;

import com.valsaro.inputmethod.R;

public class RequestPermissionActivity extends AppCompatActivity {

    /**
     * onResume runs again when the system permission dialog closes. This flag keeps the request
     * from being made a second time.
     */
    public boolean permissionRequested = false;
    public String[] permissions;
    public InnerPreferences permissionRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            permissions = bundle.getStringArray("key_permissions");

        }
        // Acquired here and released in onDestroy; the two calls must stay paired.
        permissionRecord = ((BusinessHub) ServiceRegistry.acquire(this, 19)).settings;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceRegistry.release(this, 19, false);
        permissionRecord = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 101 is the request code used in onResume
        if (requestCode != 101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Only the first permission and its result are inspected. An empty result array, as
            // from a cancelled request, skips straight to finish().
            if (permissions != null && permissions.length > 0) {
                if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        int count = permissionRecord.recordPermissionDeniedTimes;
                        Toast toast = Toast.makeText(getApplicationContext(),
                                R.string.request_record_permission_failed_toast_tip,
                                Toast.LENGTH_SHORT);
                        toast.show();
                        if (permissionRecord.recordPermissionDeniedTimes != (count + 1)) {
                            permissionRecord.recordPermissionDeniedTimes = count + 1;
                            // Written under this key so that the new count is persisted, not only
                            // held in the field.
                            permissionRecord.putValue("record_permission_denied_times",
                                    Integer.valueOf(permissionRecord.recordPermissionDeniedTimes));
                        }
                    }
                } else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    int count = permissionRecord.externalStoragePermissionDeniedTimes;
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.request_external_storage_permission_failed_toast_tip,
                            Toast.LENGTH_SHORT);
                    toast.show();

                    if (permissionRecord.externalStoragePermissionDeniedTimes != (count + 1)) {
                        permissionRecord.externalStoragePermissionDeniedTimes = count + 1;
                        permissionRecord.putValue("external_storage_permission_denied_times",
                                Integer.valueOf(permissionRecord.externalStoragePermissionDeniedTimes));
                    }
                }
            }

            // Finishes whatever the outcome, because the activity exists only to carry this
            // request.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a permission list there is nothing to request, so the activity closes at once.
        if (permissions != null && permissions.length > 0) {
            if (!permissionRequested) {
                permissionRequested = true;
                ActivityCompat.requestPermissions(this, permissions, 101);
            }
        } else {
            finish();
        }
    }
}
