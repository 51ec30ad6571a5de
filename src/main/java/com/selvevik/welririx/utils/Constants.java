/*
 * Holds string keys and service identifiers shared across the app, plus static helpers. Three
 * readers pull a JSON string from SPUtils storage and parse it with GsonUtils into a model. Date
 * helpers format the current device time. Converters turn minute counts, millisecond spans and
 * byte counts into display text. The helpers keep no state between calls and read storage or the
 * clock afresh each time.
 */
package com.selvevik.welririx.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.model.LoginInfo;
import com.selvevik.welririx.model.MemberPramModel;
import com.selvevik.welririx.model.UserInfoMsgModel;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Constants {

    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPID_SECRET = "YOUR_QQ_APPID_SECRET";

    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String WX_APPID_SECRET = "YOUR_WX_APPID_SECRET";

    public static final String APP_AUTHORITIES = "com.selvevik.welririx.fileprovider";
    public static final String ISLOGIN = "is_login_s";
    public static final String WORK_ID = "work_id";

    public static final String MEMBER_ID= "member_id";

    /**
     * USER_INFO, MEMBER_PRAM and LOGIN_INFO are read below as SPUtils keys. The string value is
     * the stored key name, so renaming one leaves data saved under the old name unreachable.
     */
    public static final String LOGIN_INFO = "login_info_s";

    public static final String CURRENT_ORDER_ID = "current_order_id";

    public static final String JUPSH_STATUS = "jupsh_status";

    public static final String CURRENT_ORDER_STATUS = "current_order_status";

    public static final String USER_INFO = "user_info_s";

    public static final String MEMBER_PRAM = "member_pram";

    public static final String Tract_start = "tract_start_s";

    public static final String NAVI_END_LAT = "navi_end_s";

    public static final String NAVI_START_LAT = "navi_start_s";

    public static final String WORK_TIME_START = "is_timing_start";

    public static final String WORK_TIME_END = "is_timing_end";

    public static final String WORK_TIME_LEN = "work_time_len";

    public static final String JS_FREE_TIME = "js_free_time";

    public static final String JS_MCG_TIME_PRICE = "js_mcg_time_price";

    public static final String JS_MCG_TOME = "js_mcg_time";

    public static final  String IS_APPLY_DRIVER = "is_apply_driver_s";

    public static final  String IS_START_WORK  = "is_start_work_s";

    public static final  String DJ_MEMBER__INFO  = "dj_member_info_s";

    public static final  String ORDER_CANCLE  = "orde_cancle_status";

    public static final  String LOCAL_CITY  = "local_city_s";

    public static final  String LOCAL_ADDRESS  = "local_address_s";

    public static final  String LOCAL_PROVINCE  = "local_province_s";

    public static final  String LOCAL_DISTRICT = "local_district_s";

    public static final  String LOGIN_WORD_LOG  = "pass_word_log";

    public static final  String NICK  = "nick_s";

    public static final  String CITY_DDIVER_ONE  = "city_driver_one";

    public static final  String CITY_DDIVER_TWO  = "city_driver_two";

    public static final  String CITY_DDIVER_THREE = "city_driver_three";

    public static final  String CITY_DDIVER_ONE_ID  = "city_driver_one_id";

    public static final  String CITY_DDIVER_TWO_ID  = "city_driver_two_id";

    public static final  String CITY_DDIVER_THREED_ID  = "city_driver_three_id";

    public static final  String IS_WELCOME = "wel_come";



    /**
     * These keys are public and non-final, so any code can replace them at runtime, unlike the
     * final constants above.
     */
    public static String aMapAppKey ="YOUR_AMAP_APP_KEY";
    // 这个Key用于各种WebApi
    public static String aMapWebKey ="YOUR_AMAP_WEB_KEY";
    public static long SERVICE_ID = 1050978L;

    public static UserInfoMsgModel getUserInfo(){
        // Returns whatever GsonUtils produces for the stored JSON. Unlike getUserId, there is no
        // null check here, so a null parse result reaches the caller unchanged.
        String info = SPUtils.getInstance().getString(USER_INFO);
        UserInfoMsgModel userinfo = GsonUtils.fromJson(info, UserInfoMsgModel.class);
        return  userinfo;
    }

    public static MemberPramModel getMemberPram(){
        String member = SPUtils.getInstance().getString(MEMBER_PRAM);
        MemberPramModel memberPram = GsonUtils.fromJson(member,MemberPramModel.class);
        return memberPram;
    }
    public static String getUserId(){
        String login_info = SPUtils.getInstance().getString(LOGIN_INFO);
        LoginInfo loginInfo = GsonUtils.fromJson(login_info,LoginInfo.class);
        // Guards against a null parse result so callers get text rather than an exception. For
        // example, an id of 42 comes back as "42" through string concatenation.
        if(loginInfo!=null){
            return loginInfo.getId()+"";
        }else{
            return "";
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // A focused view is needed only for its window token; when nothing has focus the method
        // does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager  inputMethodManager= (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),        InputMethodManager.HIDE_NOT_ALWAYS);

    }

}

    public static String getCurrentMonth(){
        // Each date helper builds a new SimpleDateFormat per call, so no formatter state is shared
        // between callers. Each uses the device's default time zone, and HH is the 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());
        String currentTime= formatter.format(curDate);
        return currentTime;
    }

    public static String getCurrentTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String currentTime= formatter.format(curDate);
        return currentTime;
    }

    public static String getCurrentComplete(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String currentTime= formatter.format(curDate);
        return currentTime;
    }
    //获得当前年月日
    public static String getCurrentDay(){
        // Yields the same yyyy-MM-dd text as getCurrentTime, but reads the clock through Calendar.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = format.format(now.getTime());
        return dateString;
    }

    public static String formatTime(String second) {
        String time;
        // The input is treated as a total count of minutes. "45" gives "0时45分", "120" gives "2小时",
        // "125" gives "2小时5分", and empty or null gives "0时0分".
        if (TextUtils.isEmpty(second)) {
            time = "0时0分";
        } else {
            // parseInt throws NumberFormatException for text that is not a whole number, such as
            // "1.5".
            int res = Integer.parseInt(second);
            int hour = res / 60;
            if (hour == 0) {
                time = "0时" + res % 60 + "分";
            } else {
                int minute = res % 60;
                if (minute == 0) {
                    time = hour + "小时";
                } else {
                    time = hour + "小时" + minute + "分";
                }
            }
        }
        return time;
    }

    public static String workTimeLen(long workTimeEnd){
        // Converts milliseconds to whole minutes by truncating division: 150000 gives "2", and
        // 59999 gives "0", the same text as the zero case.
        if(workTimeEnd==0){
            return 0+"";
        }else{
            long result = workTimeEnd/1000/60;
            return result+"";
        }
    }
    /**
     * 将文件大小转成带单位的字符串
     *
     * @param size 文件大小
     * @return
     */
     public static  String getFileSize(String size) {
        // The size is a byte count in text form. Values strictly above 1 MB are shown in MB,
        // everything else in KB, each rounded up to two decimals. "2097152" gives "2.0MB",
        // "1048576" gives "1024.0KB", and "500" gives "0.49KB".
        if (TextUtils.isEmpty(size))
            return "";
        BigDecimal decimal = new BigDecimal(Double.parseDouble(size));
        BigDecimal M = new BigDecimal(1024 * 1024);
        float disFileSize = decimal.divide(M, 2, BigDecimal.ROUND_UP).floatValue();
        if (disFileSize > 1) {
            return disFileSize + "MB";
        } else {
            disFileSize = decimal.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue();
            return disFileSize + "KB";
        }
    }


}
