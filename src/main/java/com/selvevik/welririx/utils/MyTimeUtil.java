package com.selvevik.welririx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyTimeUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Now, as "yyyy-MM-dd HH:mm", the form the order screens show and send as the driving time. */
    public static String getCurrentTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** Seconds as "HH:mm:ss" (hours may pass 99). */
    public static String formatTimeDiff(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
    }

    /** Seconds from now until endTime ("yyyy-MM-dd HH:mm:ss"); negative once passed, 0 if unreadable. */
    public static long calculateTimeDifference(String endTime) {
        try {
            Date end = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(endTime);
            return (end.getTime() - System.currentTimeMillis()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
