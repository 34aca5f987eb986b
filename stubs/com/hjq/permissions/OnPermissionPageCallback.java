// Stand-in for XXPermissions (com.hjq.permissions) OnPermissionPageCallback: the state after the app's settings page.
package com.hjq.permissions;

public interface OnPermissionPageCallback {
    /** Every permission asked for is granted on return from the settings page. */
    void onGranted();

    /** At least one is still missing on return from the settings page. */
    void onDenied();
}
