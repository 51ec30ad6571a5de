/*
 * Keeps one process-wide stack of activities: addActivity pushes each one, and finishAllActivity
 * finishes every entry not already finishing, then empties the stack. getAppManager creates the
 * single instance lazily, under a lock.
 */
package com.selvevik.welririx.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Every screen built on BaseActivity, so that signing out can close them all.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized ActivityManager getAppManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
