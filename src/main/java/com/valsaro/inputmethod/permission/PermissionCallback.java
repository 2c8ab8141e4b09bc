/*
 * Single-method callback that PermissionDialogs runs once storage permission is found to be held.
 */
package com.valsaro.inputmethod.permission;

public interface PermissionCallback {
    void onGranted();
}
