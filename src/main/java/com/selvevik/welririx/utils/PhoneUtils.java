package com.selvevik.welririx.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /** Mainland mobile numbers: 11 digits, 1 then 3-9. */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isChinaPhoneLegal(String phone) {
        return !TextUtils.isEmpty(phone) && CHINA_PHONE.matcher(phone).matches();
    }

    /**
     * True when called again within a second of the last call that returned false: a double tap
     * must not send a request twice.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
