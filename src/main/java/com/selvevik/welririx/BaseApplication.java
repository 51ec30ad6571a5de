package com.selvevik.welririx;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;

import java.util.List;

/**
 * Application base of the Java screens. The app's Application class extends this one, so the
 * screens can cast getApplication() to it and the helpers can reach the context statically.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; read by TokenInterceptor to broadcast a lost login from the network thread.
     */
    public static Context mContex;
    private static BaseApplication application;

    public static BaseApplication getApplicaion() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mContex = getApplicationContext();
        // SPUtils, ToastUtils and the rest of utilcode need the application before first use.
        Utils.init(this);
        // AppLog forwards every message to XLog, which refuses to log before init.
        XLog.init(LogLevel.ALL);
        // Agreed earlier: the SDKs may start with the process.
        if (SPUtils.getInstance().getBoolean("has_auth", false)) {
            init();
        }
    }

    /**
     * Starts what the privacy agreement guards; the welcome screen calls it once the user agrees.
     */
    public void init() {
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        // The address search of the order screens.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
    }

    /**
     * Whether none of this app's processes is in the foreground any more.
     */
    public boolean isBackground() {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(getPackageName())) {
                return process.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}
