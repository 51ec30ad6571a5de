package com.zyq.easypermission;

// Stand-in for EasyPermission (com.zyq.easypermission), which is not served here. Checks permissions with
// ContextCompat.checkSelfPermission and asks for the missing ones with ActivityCompat.requestPermissions
// from the activity in front (see EasyPermissionHelper); the answer, which the activity forwards to
// EasyPermissionHelper, goes to the EasyPermissionResult.

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {

    int requestCode;
    String[] perms = new String[0];
    EasyPermissionResult result;
    private PermissionAlertInfo alertInfo;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    /**
     * True when every given permission is granted to this app.
     */
    public boolean hasPermission(String... permissions) {
        return denied(EasyPermissionHelper.getInstance().getContext(), permissions).isEmpty();
    }

    /**
     * Reports onPermissionsAccess at once when all are granted, otherwise asks for the missing ones.
     */
    public void requestPermission() {
        EasyPermissionHelper.getInstance().request(this);
    }

    static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
