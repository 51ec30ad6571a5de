/*
 * Starts another screen from an activity in three ways: plainly, finishing the caller afterwards,
 * or expecting a result back under a request code. Each shorter overload passes a null bundle,
 * which the long form skips.
 */
package com.selvevik.welririx.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MyActivityUtil {

    public static void jumpActivity(Activity activity, Class<?> clazz) {
        jumpActivity(activity, clazz, null);
    }

    public static void jumpActivity(Activity activity, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        // A null bundle adds no extras at all, so the started screen sees an intent with no extras
        // rather than an empty set.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void jumpActivityFinish(Activity activity, Class<?> clazz) {
        jumpActivityFinish(activity, clazz, null);
    }

    /**
     * Starts clazz and closes the calling screen, so back does not return to it.
     */
    public static void jumpActivityFinish(Activity activity, Class<?> clazz, Bundle bundle) {
        jumpActivity(activity, clazz, bundle);
        activity.finish();
    }

    public static void jumpActivityForResult(Activity activity, Class<?> clazz, int requestCode) {
        jumpActivityForResult(activity, clazz, requestCode, null);
    }

    public static void jumpActivityForResult(Activity activity, Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The requestCode comes back in the caller's onActivityResult, where it tells which
        // started screen is answering.
        activity.startActivityForResult(intent, requestCode);
    }
}
