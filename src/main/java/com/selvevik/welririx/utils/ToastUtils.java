package com.selvevik.welririx.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.selvevik.welririx.BaseApplication;

public class ToastUtils {

    private static Toast toast;

    /**
     * Shows msg in the middle of the screen, replacing the toast still showing. Empty messages are
     * not shown.
     */
    public static void showCenter(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(BaseApplication.mContex, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
