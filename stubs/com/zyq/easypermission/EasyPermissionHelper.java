package com.zyq.easypermission;

// Stand-in for EasyPermissionHelper (com.zyq.easypermission), which is not served here. It asks the
// activity in front (found with utilcode's ActivityUtils, as the rest of the app does) for permissions
// and turns the forwarded onRequestPermissionsResult into the EasyPermissionResult calls.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissionHelper {

    private static EasyPermissionHelper instance;

    private final SparseArray<EasyPermission> pending = new SparseArray<>();

    public static synchronized EasyPermissionHelper getInstance() {
        if (instance == null) {
            instance = new EasyPermissionHelper();
        }
        return instance;
    }

    /**
     * The running application; the callers hand no context over.
     */
    Context getContext() {
        return Utils.getApp();
    }

    void request(EasyPermission permission) {
        List<String> denied = EasyPermission.denied(getContext(), permission.perms);
        if (denied.isEmpty()) {
            if (permission.result != null) {
                permission.result.onPermissionsAccess(permission.requestCode);
            }
            return;
        }
        // The system prompt needs an activity: the one in front asks.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            if (permission.result != null) {
                permission.result.onPermissionsDismiss(permission.requestCode, denied);
            }
            return;
        }
        pending.put(permission.requestCode, permission);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), permission.requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission permission = pending.get(requestCode);
        if (permission == null) {
            return;
        }
        pending.remove(requestCode);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An interrupted request comes back with no permissions: nothing was granted.
        if (permissions.length == 0) {
            denied.addAll(asList(permission.perms));
        }
        if (permission.result == null) {
            return;
        }
        if (denied.isEmpty()) {
            permission.result.onPermissionsAccess(requestCode);
        } else {
            permission.result.onPermissionsDismiss(requestCode, denied);
        }
    }

    /**
     * Nothing of this stand-in waits for an activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static List<String> asList(String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            list.add(permission);
        }
        return list;
    }
}
