package com.hjq.permissions;

// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), which is not served here.

import java.util.List;

public interface OnPermissionCallback {

    /** The listed permissions are granted; all tells whether every asked one is. */
    void onGranted(List<String> permissions, boolean all);

    /** The listed permissions were refused; never is true when the system will not ask again. */
    void onDenied(List<String> permissions, boolean never);
}
