package com.zyq.easypermission;

// Stand-in for EasyPermission's result callback (com.zyq.easypermission), which is not served here.
// Subclasses override what they need and call super.

import java.util.List;

public abstract class EasyPermissionResult {

    /** All asked permissions are granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some asked permissions were refused; they are listed. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }
}
