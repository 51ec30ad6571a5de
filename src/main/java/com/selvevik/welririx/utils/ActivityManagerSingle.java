/*
 * A second, separate lazily created singleton with its own stack: screens added through
 * addActivity stay referenced until finishAllActivity finishes those not already finishing and
 * clears the stack, with no effect on ActivityManager's stack.
 */
package com.selvevik.welririx.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The screens of one sign-in or registration flow, closed together once the flow is done.
 */
public class ActivityManagerSingle {

    private static ActivityManagerSingle instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized ActivityManagerSingle getAppManager() {
        if (instance == null) {
            instance = new ActivityManagerSingle();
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
