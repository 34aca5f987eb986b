// Stand-in for XXPermissions (com.hjq.permissions) OnPermissionCallback: the outcome of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The granted permissions; allGranted is false when only part of the request was granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** The denied permissions; doNotAskAgain when the system will no longer show the dialog for one of them. */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
