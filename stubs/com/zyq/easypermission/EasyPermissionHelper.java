package com.zyq.easypermission;

// Stand-in for EasyPermissionHelper (com.zyq.easypermission), which is not served here. It keeps track
// of the activity in front (activity lifecycle callbacks on the application), asks that activity for
// permissions, and turns the forwarded onRequestPermissionsResult into the EasyPermissionResult calls.

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissionHelper {

    private static EasyPermissionHelper instance;

    private final Application application;
    private final SparseArray<EasyPermission> pending = new SparseArray<>();
    private WeakReference<Activity> front = new WeakReference<>(null);

    public static synchronized EasyPermissionHelper getInstance() {
        if (instance == null) {
            instance = new EasyPermissionHelper();
        }
        return instance;
    }

    private EasyPermissionHelper() {
        application = currentApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    front = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                    front = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    front = new WeakReference<>(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    front = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (front.get() == activity) {
                        front = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    /**
     * The running application, taken from the platform because the callers hand no context over.
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    Context getContext() {
        Activity activity = front.get();
        return activity != null ? activity : application;
    }

    void request(EasyPermission permission) {
        request(permission, true);
    }

    private void request(final EasyPermission permission, boolean mayWait) {
        Context context = getContext();
        List<String> denied = context == null ? asList(permission.perms) : EasyPermission.denied(context, permission.perms);
        if (denied.isEmpty()) {
            if (permission.result != null) {
                permission.result.onPermissionsAccess(permission.requestCode);
            }
            return;
        }
        Activity activity = front.get();
        if (activity == null || activity.isFinishing()) {
            if (mayWait) {
                // Asked from an activity's onCreate before it is known here: ask again once it is.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        request(permission, false);
                    }
                });
            } else if (permission.result != null) {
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
