/*
 * Logs each message to Logcat at debug level while isDebug is set, and always to XLog as an error.
 */
package com.selvevik.welririx.utils;

import android.util.Log;

import com.elvishew.xlog.XLog;

public class AppLog {

    private static boolean isDebug = true;

    public static void e(String msg){
        if(isDebug){
            Log.d("-------------",msg);
        }
        XLog.e("========"+msg);
    }
}
