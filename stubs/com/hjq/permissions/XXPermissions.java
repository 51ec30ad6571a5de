/*
 * Gathers permissions through with(context).permission(...); request() then asks for all of them
 * under a one-off key in the activity's result registry, numbered by a shared static counter. When
 * the answer comes, the launcher unregisters itself, each permission is checked again with
 * ContextCompat, and report() splits the list into onGranted and onDenied. A context that is not a
 * ComponentActivity gets every permission reported as denied, with never false and no prompt.
 */
package com.hjq.permissions;

// Stand-in for XXPermissions (com.hjq.permissions), which is not served here. Asks the activity's
// permission API for the missing permissions (through the activity's result registry, so the answer
// comes back here without the activity forwarding it) and reports granted and refused ones to the
// callback.

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XXPermissions {

    private static int requestSeq;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String[] permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public static boolean isGrantedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(final OnPermissionCallback callback) {
        if (!(context instanceof ComponentActivity)) {
            // Only an activity can show the system prompt.
            report(callback, new ArrayList<String>());
            return;
        }
        final ComponentActivity activity = (ComponentActivity) context;
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("XXPermissions#" + (++requestSeq),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        List<String> granted = new ArrayList<>();
                        for (String permission : permissions) {
                            if (isGrantedPermission(activity, permission)) {
                                granted.add(permission);
                            }
                        }
                        report(callback, granted);
                    }
                });
        launcher[0].launch(permissions.toArray(new String[0]));
    }

    private void report(OnPermissionCallback callback, List<String> granted) {
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>(permissions);
        denied.removeAll(granted);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            if (context instanceof Activity) {
                // Refused and the system no longer offers to ask: the user chose "don't ask again".
                for (String permission : denied) {
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
                }
            }
            callback.onDenied(denied, never);
        }
    }
}
