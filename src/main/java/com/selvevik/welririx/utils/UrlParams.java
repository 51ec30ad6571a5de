/*
 * Builds the parameter maps that the app sends with its HTTP requests, one static method per
 * request. Each method creates a new HashMap, fills it from its arguments, fixed literals and
 * values read from Constants, usually logs it, and returns it. Nothing is cached between calls, so
 * the methods can be called in any order. The only outside state they read is what Constants and
 * FileUtils report at call time, such as the current user id and the map service keys. Optional
 * arguments go in only when TextUtils.isEmpty finds text, and for credentials a copy with those
 * keys removed is logged. Most builders return Map<String, String>, while the billing template
 * builders return Map<String, Object> so that nested model objects stay whole.
 */
package com.selvevik.welririx.utils;

import android.text.TextUtils;

import com.selvevik.welririx.model.BillingTemplateModel;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static builders and no fields. Each call returns a newly created map, so a caller may
 * add or remove entries without affecting any later call.
 */
public class UrlParams {
    /**
     * 获取微信Tokne
     *
     * @param code
     * @return
     */
    public static Map<String, String> buildGetWxToken(String code) {
        // The app id and secret are fixed literals. Together with the authorization code and the
        // grant type, they form the token exchange request.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("appid", "YOUR_WX_APP_ID");
        params.put("secret", "YOUR_WX_APP_SECRET");
        params.put("grant_type", "authorization_code");
        // The copy is made before removing the secret so that only the log line loses it. Removing
        // the secret from params itself would drop it from the returned request map.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("secret");
        // XLog.e writes at error level, and the map's toString lists entries in HashMap iteration
        // order, not insertion order.
        XLog.e("1.获取微信Token：" + logParams);
        return params;
    }

    /**
     * 获取微信个人信息
     *
     * @param access_token
     * @param openid
     * @return
     */
    public static Map<String, String> buildGetWxInfo(String access_token, String openid) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("openid", openid);
        // The token is removed from the logged copy only. The returned map still carries both
        // access_token and openid.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("access_token");
        XLog.e("2.获取微信用户信息：" + logParams);
        return params;

    }

    /**
     * 获取欢迎图片
     *
     * @return
     */
    public static Map<String, String> buildGetWelPic() {
        Map<String, String> params = new HashMap<>();
        // The id is read from Constants when the method runs, so the map holds whichever user id
        // Constants reports at that moment.
        params.put("id", Constants.getUserId());
        XLog.e("3.获取欢迎页图片：" + params);
        return params;
    }

    /**
     * 获取协议内容
     *
     * @param title
     * @return
     */
    public static Map<String, String> buildXieYi(String title) {
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        XLog.e("4.获取协议内容：" + params);
        return params;
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @return
     */
    public static Map<String, String> buildGetCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        XLog.e("5.获取验证码：" + params);
        return params;
    }

    /**
     * 获取通知
     *
     * @param phone
     * @return
     */
    public static Map<String, String> buildGetNotice(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        XLog.e("6.获取通知：" + params);
        return params;
    }

    /**
     * 获取定时通知
     *
     * @param phone
     * @param getCode
     * @return
     */
    public static Map<String, String> buildGetNoticeTimer(String phone, String getCode) {
        Map<String, String> params = new HashMap<>();
        // The getCode argument is stored under the key name, not under a code key, while phone
        // goes under phone.
        params.put("name", getCode);
        params.put("phone", phone);
        XLog.e("7.获取定时通知：" + params);
        return params;
    }

    /**
     * 忘记密码
     *
     * @param account
     * @param passOne
     * @param code
     * @return
     */
    public static Map<String, String> buildForgetPass(String account, String passOne, String code) {
        // The account argument is sent as phone, passOne as password and code as smsCode.
        Map<String, String> params = new HashMap<>();
        params.put("phone", account);
        params.put("password", passOne);
        params.put("smsCode", code);
        // The password and the code are removed from the log copy only. The request map keeps them.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        logParams.remove("smsCode");
        XLog.e("8.忘记密码：" + logParams);
        return params;
    }

    /**
     * 密码登录
     *
     * @param phone
     * @param pass
     * @return
     */
    public static Map<String, String> buildLoginPass(String phone, String pass) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pass);
        // This uses the same copy-then-remove pattern: the log shows only the phone, while the
        // returned map keeps the password.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        XLog.e("9.密码登录：" + logParams);
        return params;
    }

    /**
     * 获取二级城市
     *
     * @param lever
     * @return
     */
    public static Map<String, String> buildGetLeveTwoCity(String lever) {
        Map<String, String> params = new HashMap<>();
        // Unlike most builders, this one writes no log line. The lever argument is sent under id.
        params.put("id", lever);
        return params;
    }

    /**
     * 获取用户信息
     *
     * @param getUserId
     * @return
     */
    public static Map<String, String> buildGetUserInfo(String getUserId) {
        Map<String, String> params = new HashMap<>();
        // The id comes from the argument rather than from Constants.getUserId(), so the caller
        // chooses which id is sent.
        params.put("id", getUserId);
        XLog.e("11.获取用户信息：" + params);
        return params;
    }

    /**
     * 更新头像
     *
     * @param heardUrl
     * @return
     */
    public static Map<String, String> buildUpDataHead(String heardUrl) {
        Map<String, String> param = new HashMap<>();
        // touxiang carries the heardUrl argument next to the current user id taken from Constants.
        param.put("id", Constants.getUserId());
        param.put("touxiang", heardUrl);
        XLog.e("12.更新头像：" + param);
        return param;
    }

    /**
     * 获取订单列表
     *
     * @param page
     * @return
     */
    public static Map<String, String> buildOrderList(int page) {
        Map<String, String> param = new HashMap<>();
        param.put("driverId", Constants.getUserId());
        // The page size is fixed at 30. The int page is turned into text by concatenation, so page
        // 2 gives pageNum "2".
        param.put("pageSize", "30");
        param.put("pageNum", page + "");
        XLog.e("13.获取订单列表：" + param);
        return param;
    }

    /**
     * 获取订单消息
     *
     * @param orderId
     * @return
     */
    public static Map<String, String> buildGetOrderMsg(int orderId) {
        Map<String, String> param = new HashMap<>();
        // Concatenating with an empty string turns the int into its decimal text, so 57 becomes
        // "57".
        param.put("id", orderId + "");
        XLog.e("14.获取订单消息：" + param);
        return param;
    }

    /**
     * 获取问题
     *
     * @param posItem
     * @return
     */
    public static Map<String, String> buildGetQustion(int posItem) {
        Map<String, String> param = new HashMap<>();
        // No log line is written. The position argument is sent as decimal text under typeId.
        param.put("typeId", posItem + "");
        return param;
    }

    /**
     * 获取学习资料
     *
     * @param types
     * @param page
     * @return
     */
    public static Map<String, String> buildGetStudy(String types, int page) {
        Map<String, String> param = new HashMap<>();
        param.put("type", types);
        param.put("pageNum", page + "");
        // The page size here is 10, unlike the order list's 30, so page 3 gives pageNum "3" with
        // pageSize "10".
        param.put("pageSize", "10");
        XLog.e("16.获取学习资料：" + param);
        return param;
    }

    /**
     * 获取六天数据
     *
     * @param time
     * @return
     */
    public static Map<String, String> buildLiuDay(String time) {
        Map<String, String> param = new HashMap<>();
        // riqi takes the time argument unchanged, and the driver id comes from Constants.
        param.put("riqi", time);
        param.put("driverId", Constants.getUserId());
        XLog.e("17.获取六天数据：" + param);
        return param;
    }

    /**
     * 创建新订单
     *
     * @param templateId
     * @param orderType
     * @param orderTime
     * @param orderMoney
     * @param phoneT
     * @param startAddrT
     * @param endAddrT
     * @param city
     * @param startIp
     * @param endIp
     * @param startAdd1
     * @param endAdd1
     * @return
     */
    public static Map<String, String> createOrderNew(String templateId, String orderType, String orderTime,
                                                     String orderMoney, String phoneT, String startAddrT,
                                                     String endAddrT, String city, String startIp,
                                                     String endIp, String startAdd1, String endAdd1, String msgSendStart, String msgSendEnd,
                                                     int selectedRate) {
        // Most values are copied from the arguments. mileageNum "0", remark "" and orderType "2"
        // are fixed literals whatever the input.
        Map<String, String> params = new HashMap<>();
        params.put("templateId", templateId);
        params.put("type", orderType);
        params.put("startTime", orderTime);
        params.put("mileageNum", "0");
        params.put("remark", "");
        params.put("orderMoney", orderMoney);
        params.put("phone", phoneT);
        params.put("startAddr", startAddrT);
        params.put("endAddr", endAddrT);
        params.put("startIp", startIp);
        params.put("endIp", endIp);
        params.put("city", city);//城市
        params.put("msgSendStart", msgSendStart);
        params.put("msgSendEnd", msgSendEnd);
        // orderType is set to the literal "2" here, and the orderType argument is written under
        // type instead, so the two keys can hold different values.
        params.put("orderType", "2");
        // TextUtils.isEmpty is true for both null and "". A missing secondary start or end address
        // therefore leaves its key out entirely rather than sending it empty.
        if (!TextUtils.isEmpty(startAdd1)) {
            params.put("startAddr1", startAdd1);
        }
        if (!TextUtils.isEmpty(endAdd1)) {
            params.put("endAddr1", endAdd1);
        }
        //天气倍率
        params.put("weatherMultiplier", String.valueOf(selectedRate / 100d));
        //高德接口key
        params.put("gaodeSid", String.valueOf(Constants.SERVICE_ID));
        // The weather multiplier put above divides selectedRate by the double 100d, so 120 becomes
        // "1.2" and 105 becomes "1.05"; with an int divisor, 105 would truncate to "1". The map
        // service id and keys come from Constants as read at call time.
        params.put("gaodeWebKey", Constants.aMapWebKey);
        params.put("gaodeAppKey", Constants.aMapAppKey);
        // The driver id is not a parameter; it is read from Constants.getUserId() when the map is
        // built.
        params.put("driverId", Constants.getUserId());
        XLog.e("18.创建新订单：" + params);
        return params;
    }

    /**
     * 创建派单
     *
     * @param orderType
     * @param orderTime
     * @param orderMoney
     * @param phoneT
     * @param startAddrT
     * @param endAddrT
     * @param city
     * @param startIp
     * @param endIp
     * @param startAdd1
     * @param endAdd1
     * @return
     */
    public static Map<String, String> createPaiOrderNew(String templateId, String orderType, String split_type,
                                                        String mode_money, String prise, String orderTime,
                                                        String orderMoney, String phoneT, String startAddrT,
                                                        String endAddrT, String city, String startIp,
                                                        String endIp, String startAdd1, String endAdd1, String msgSendStart, String msgSendEnd,
                                                        String assignDriverId, Long teamId) {
        // The orderType argument is written under both type and orderType. split_type goes to
        // commType, mode_money to bili and prise to mileageNum.
        Map<String, String> params = new HashMap<>();
        params.put("templateId", templateId);
        params.put("type", orderType);
        params.put("commType", split_type);
        params.put("bili", mode_money);
        params.put("orderType", orderType);
        params.put("mileageNum", prise);
        params.put("startTime", orderTime);
        // orderAmount is added only when orderMoney has text. Otherwise the map has no amount key
        // at all.
        if (!TextUtils.isEmpty(orderMoney)) {
            params.put("orderAmount", orderMoney);
        }
        params.put("phone", phoneT);
        params.put("startAddr", startAddrT);
        params.put("endAddr", endAddrT);
        params.put("startIp", startIp);
        params.put("endIp", endIp);
        params.put("city", city);//城市
        params.put("msgSendStart", msgSendStart);
        params.put("msgSendEnd", msgSendEnd);

        // The assigned driver and the team are both optional. teamId is checked for null because
        // it is a Long, and when present String.valueOf gives its decimal text, so 42L becomes
        // "42".
        if (!TextUtils.isEmpty(assignDriverId)) {
            params.put("assignDriverId", assignDriverId);
        }
        if (teamId != null) {
            params.put("teamId", String.valueOf(teamId));
        }
        if (!TextUtils.isEmpty(startAdd1)) {
            params.put("startAddr1", startAdd1);
        }
        if (!TextUtils.isEmpty(endAdd1)) {
            params.put("endAddr1", endAdd1);
        }
        //高德接口key
        params.put("gaodeSid", String.valueOf(Constants.SERVICE_ID));
        // The service id, web key and app key come from Constants, the same three entries
        // createOrderNew sends.
        params.put("gaodeWebKey", Constants.aMapWebKey);
        params.put("gaodeAppKey", Constants.aMapAppKey);


        params.put("driverId", Constants.getUserId());
        // userId is always the empty string in this map, while driverId carries the current user
        // id from Constants.
        params.put("userId", "");
        // The map is logged twice with the same content, once through AppLog and once through
        // XLog.
        AppLog.e("新的 创建派单 " + params.toString());

        XLog.e("19.创建派单：" + params);
        return params;
    }

    /**
     * 司机自己添加订单
     *
     * @param djTime
     * @param djPhone
     * @param djStart
     * @param djEnd
     * @param city
     * @return
     */
    public static Map<String, String> buildSiJiAddOrder(String djTime, String djPhone, String djStart,
                                                        String djEnd, String city, String orderType,
                                                        String startIp, String endIp, String startAdd1, String endAdd1, String msgSendStart, String msgSendEnd) {
        // templateId and mileageNum are fixed at "0". Every other mandatory field comes from the
        // arguments.
        Map<String, String> params = new HashMap<>();
        params.put("mileageNum", "0");
        params.put("templateId", "0");
        params.put("startTime", djTime);
        params.put("phone", djPhone);
        params.put("startAddr", djStart);
        params.put("endAddr", djEnd);
        params.put("city", city);
        params.put("endIp", endIp);
        params.put("startIp", startIp);
        params.put("msgSendStart", msgSendStart);
        params.put("msgSendEnd", msgSendEnd);
        if (!TextUtils.isEmpty(startAdd1)) {
            params.put("startAddr1", startAdd1);
        }
        if (!TextUtils.isEmpty(endAdd1)) {
            params.put("endAddr1", endAdd1);
        }
        // orderType is checked only for null, not for emptiness. An empty string is still put
        // under orderType, while null leaves the key out.
        if (orderType != null) {
            params.put("orderType", orderType);
        }

        //高德接口key
        params.put("gaodeAppKey", Constants.aMapAppKey);
        // The map service entries come from Constants as read at call time, the same three keys
        // the other order builders send.
        params.put("gaodeSid", String.valueOf(Constants.SERVICE_ID));
        params.put("gaodeWebKey", Constants.aMapWebKey);
        params.put("driverId", Constants.getUserId());
        AppLog.e("司机add 订单 " + params.toString());

        XLog.e("20.司机添加订单：" + params);
        return params;
    }

    /**
     * 预估价格
     *
     * @param aTimeTime
     * @param ab
     * @param startIp
     * @return
     */
    public static Map<String, String> buildYuGuPrice(String aTimeTime, String ab, String startIp, String type) {
        Map<String, String> params = new HashMap<>();
        // ab is sent as mileageNum, and the user id comes from Constants rather than from an
        // argument.
        params.put("startTime", aTimeTime);
        params.put("startIp", startIp);
        params.put("mileageNum", ab);
        params.put("type", type);

        params.put("userId", Constants.getUserId());

        XLog.e("21.预估价格：" + params);

        return params;
    }

    /**
     * 新预估价格1
     *
     * @param aTimeTime
     * @param ab
     * @param startIp
     * @param type
     * @return
     */
    public static Map<String, String> buildYuGuPriceNew1(String aTimeTime, String ab, String startIp, String times,
                                                         String type, String standard, String parkingFee, String roadside,
                                                         String refuelingFee, String otherExpenses, double selectedRate1) {
        // The four fees are put unconditionally, so a null or empty fee still occupies its key.
        // buildChangeDistanceNew instead omits empty fees. roadside maps to tollFee and
        // otherExpenses to otherFee.
        Map<String, String> params = new HashMap<>();
        params.put("startTime", aTimeTime);
        params.put("startIp", startIp);
        params.put("mileageNum", ab);
        // The standard argument is sent under templateId.
        params.put("templateId", standard);
        params.put("times", times);
        params.put("type", type);
        params.put("userId", Constants.getUserId());

        params.put("parkingFee", parkingFee);
        params.put("tollFee", roadside);
        params.put("refuelingFee", refuelingFee);
        params.put("otherFee", otherExpenses);
        // selectedRate1 is already a double and String.valueOf writes it as it is, so 1.2 gives
        // "1.2". Unlike createOrderNew, no division by 100 happens here.
        params.put("weatherMultiplier", String.valueOf(selectedRate1));
        XLog.e("22.新预估价格1：" + params);

        return params;
    }

    /**
     * 新预估价格
     *
     * @param aTimeTime
     * @param ab
     * @param startIp
     * @param type
     * @return
     */
    public static Map<String, String> buildYuGuPriceNew(String aTimeTime, String ab, String startIp, String type,
                                                        String times, String id) {
        // Takes the same first four values as buildYuGuPrice and adds times and the id argument.
        Map<String, String> params = new HashMap<>();
        params.put("startTime", aTimeTime);
        params.put("mileageNum", ab);
        params.put("startIp", startIp);
        params.put("type", type);
        params.put("userId", Constants.getUserId());
        params.put("times", times);

        params.put("id", id);
        XLog.e("23.新预估价格：" + params);

        return params;
    }


    /**
     * 接单
     *
     * @return
     */
    public static Map<String, String> buildJieDan(String adder, String ip) {
        Map<String, String> params = new HashMap<>();
        params.put("driverId", Constants.getUserId());
        // Null address or location arguments become empty strings, so both keys are always present
        // with non-null values.
        params.put("addr", adder == null ? "" : adder);
        params.put("addrIp", ip == null ? "" : ip);
        XLog.e("24.接单：" + params);
        return params;
    }


    /**
     * 开始接单
     *
     * @return
     */
    public static Map<String, String> buildJieDanStart(String formatTime, String orderId) {
        Map<String, String> params = new HashMap<>();
        // shijian takes the already formatted time string, since this method does no formatting
        // itself.
        params.put("id", orderId);
        params.put("shijian", formatTime);
        XLog.e("25.开始接单：" + params);
        return params;
    }

    /**
     * 获取订单详情
     *
     * @return
     */
    public static Map<String, String> buildOrderDetails(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        XLog.e("26.获取订单详情：" + params);
        return params;
    }

    /**
     * 更改订单状态
     *
     * @return
     */
    public static Map<String, String> buildChangeOrderStatus(String orderId, String aState,
                                                             String orderMoney, String orderMilege,
                                                             String strTime, String endTime, String startDriverId,
                                                             String endDriverId) {

        // Only id and orderStatus are always put. Each other field is added only when it has text,
        // so a status-only update carries just those two keys.
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("orderStatus", aState);
        if (!TextUtils.isEmpty(orderMoney)) {
            params.put("orderMoney", orderMoney);
        }
        if (!TextUtils.isEmpty(orderMilege)) {
            params.put("mileageNum", orderMilege);
        }
        if (!TextUtils.isEmpty(strTime)) {
            // The start and end times go under kaishishijian and jieshushijian, and the two driver
            // id arguments under tid and trid, the same keys the distance builders use.
            params.put("kaishishijian", strTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("jieshushijian", endTime);
        }
        if (!TextUtils.isEmpty(startDriverId)) {
            params.put("tid", startDriverId);
        }
        if (!TextUtils.isEmpty(endDriverId)) {
            params.put("trid", endDriverId);
        }
        XLog.e("27.更改订单状态：" + params);
        return params;
    }

    /**
     * 更改订单状态
     * 新改
     *
     * @return
     */
    public static Map<String, String> buildChangeOrderStatusFour(String orderId, String aState,
                                                                 String orderMoney, String orderMilege,
                                                                 String strTime, String endTime, String startDriverId,
                                                                 String endDriverId, int wateTime, String videlUrl,
                                                                 String endIp, String endAddr1) {

        // This follows the pattern of buildChangeOrderStatus and adds video URL, end location and
        // a wait count. Every optional string is skipped when empty.
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("orderStatus", aState);
        if (!TextUtils.isEmpty(orderMilege)) {
            params.put("mileageNum", orderMilege);
        }
        if (!TextUtils.isEmpty(videlUrl)) {
            params.put("videoUrl", videlUrl);
        }
        if (!TextUtils.isEmpty(strTime)) {
            params.put("kaishishijian", strTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("jieshushijian", endTime);
        }
        if (!TextUtils.isEmpty(startDriverId)) {
            params.put("tid", startDriverId);
        }
        if (!TextUtils.isEmpty(endDriverId)) {
            params.put("trid", endDriverId);
        }
        if (!TextUtils.isEmpty(endIp)) {
            params.put("endIp", endIp);
        }
        // The endAddr1 argument is stored under the key endAddr, not endAddr1.
        // buildUpdataEndAddres instead uses both keys.
        if (!TextUtils.isEmpty(endAddr1)) {
            params.put("endAddr", endAddr1);
        }
        // times is always present, since the int is appended to an empty string, so 0 is sent as
        // "0".
        params.put("times", wateTime + "");
        XLog.e("28.更改订单状态四：" + params);
        return params;
    }


    /**
     * 更新终点地址
     *
     * @return
     */
    public static Map<String, String> buildUpdataEndAddres(String orderId, String ds, String endIp, String endAddr1) {
        Map<String, String> params = new HashMap<>();
        // There are no emptiness checks here. ds goes under endAddr and endAddr1 under endAddr1,
        // and null arguments are put as null values.
        params.put("id", orderId);
        params.put("endAddr", ds);
        params.put("endIp", endIp);
        params.put("endAddr1", endAddr1);
        XLog.e("29.更新终点地址：" + params);
        return params;
    }

    /**
     * 更改距离接口
     *
     * @return
     */
    public static Map<String, String> buildChangeDistance(String startTime, String endTime,
                                                          long terminalId, long trackId, String orderId) {
        // Both long ids become decimal text by concatenation, while the time strings pass through
        // unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("jieshushijian", endTime);
        params.put("kaishishijian", startTime);
        params.put("tid", terminalId + "");
        params.put("trid", trackId + "");
        XLog.e("30.更改距离：" + params);
        return params;
    }


    /**
     * 更改新距离接口
     *
     * @return
     */
    public static Map<String, String> buildChangeDistanceNew(long terminalId, long trackId,
                                                             String orderId, int tringNum,
                                                             String orderParkingFee, String orderRoadside, String orderRefuelingFee, String orderOtherExpenses) {
        // tid, trid and times are always present. The four fee keys appear only when their
        // arguments have text, and orderRoadside goes under tollFee.
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("tid", terminalId + "");
        params.put("trid", trackId + "");
        params.put("times", tringNum + "");
        if (!TextUtils.isEmpty(orderParkingFee)) {
            params.put("parkingFee", orderParkingFee);
        }
        if (!TextUtils.isEmpty(orderRoadside)) {
            params.put("tollFee", orderRoadside);
        }
        if (!TextUtils.isEmpty(orderRefuelingFee)) {
            params.put("refuelingFee", orderRefuelingFee);
        }
        if (!TextUtils.isEmpty(orderOtherExpenses)) {
            params.put("otherFee", orderOtherExpenses);
        }

        XLog.e("31.更新新距离：" + params);
        return params;
    }


    /**
     * 搜索距离接口
     *
     * @return
     */
    public static Map<String, String> buildSearchDistance(String currentStatus,
                                                          String endTime, long terminalId,
                                                          long trackId, String orderId) {
        // Builds a time window for the distance query. The map service key and id come from
        // Constants, and the order id from the argument.
        Map<String, String> params = new HashMap<>();
        params.put("gaodeWebKey", Constants.aMapWebKey);
        params.put("gaodeSid", String.valueOf(Constants.SERVICE_ID));
        params.put("id", orderId);
        // A new formatter is created on every call; SimpleDateFormat is not thread-safe, so one
        // shared instance would need synchronization. It formats in the device's default time zone
        // to whole seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String current = "";
        String end = "";
        // With no current status, the window runs from now to two seconds later, so 10:00:00 gives
        // an end of 10:00:02. Because the clock is read twice, the two reads may be a few
        // milliseconds apart. Otherwise currentStatus becomes the start and
        // Constants.getCurrentComplete() supplies the end.
        if (TextUtils.isEmpty(currentStatus)) {
            current = sdf.format(new Date(System.currentTimeMillis()));
            end = sdf.format(new Date(System.currentTimeMillis() + 2000));
        } else {
            end = Constants.getCurrentComplete();
            current = currentStatus;
        }
        params.put("jieshushijian", end);
        params.put("kaishishijian", current);
        params.put("tid", terminalId + "");
        params.put("trid", trackId + "");
        XLog.e("32.搜索距离：" + params);
        return params;
    }

    /**
     * 充值价格接口
     *
     * @return
     */
    public static Map<String, String> buildCzPrice(int posType, String czPrice, String czType) {
        // posType becomes payType as decimal text, and userType is the fixed literal "0".
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.getUserId());
        params.put("payType", posType + "");
        params.put("payMoney", czPrice);
        params.put("userType", "0");
        params.put("type", czType);
        XLog.e("33.充值价格：" + params);
        return params;
    }

    /**
     * 消息列表
     *
     * @return
     */
    public static Map<String, String> buildMsgList() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.getUserId());
        // type is fixed at "1" for this request, and the user id comes from Constants.
        params.put("type", "1");
        XLog.e("34.消息列表：" + params);
        return params;
    }

    /**
     * 消费记录
     *
     * @return
     */
    public static Map<String, String> buildMoneyHis(String type, String page) {
        // Pages hold 10 entries. page is already a string and goes into pageNum unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.getUserId());
        params.put("type", type);
        params.put("pageSize", "10");
        params.put("pageNum", page);
        params.put("userType", "0");
        AppLog.e("消费记录   " + params.toString());
        return params;
    }

    /**
     * 消费记录
     *
     * @return
     */
    public static Map<String, String> buildMoneyHis(String page) {
        // This overload has no type key; otherwise it builds the same map as the two-argument
        // version.
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.getUserId());
        params.put("pageSize", "10");
        params.put("pageNum", page);
        params.put("userType", "0");
        AppLog.e("消费记录   " + params.toString());
        return params;
    }

    /**
     * 已读所有消息
     *
     * @return
     */
    public static Map<String, String> buildReadMessage(String join) {
        Map<String, String> params = new HashMap<>();
        // join is sent as it is under ids, so combining several ids into one string must happen
        // before this call.
        params.put("ids", join);
        AppLog.e("批量   " + params.toString());
        return params;
    }

    /**
     * 消息详情
     *
     * @return
     */
    public static Map<String, String> buildMessageDetalis(String mId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        XLog.e("37.消息详情：" + params);
        return params;
    }

    /**
     * 取消
     *
     * @return
     */
    public static Map<String, String> buildCancle() {
        Map<String, String> params = new HashMap<>();
        // Only the current driver id from Constants is sent.
        params.put("driverId", Constants.getUserId());
        XLog.e("38.取消：" + params);
        return params;
    }

    /**
     * 获取日收入
     *
     * @return
     */
    public static Map<String, String> buildGetDayIncome() {
        Map<String, String> params = new HashMap<>();
        // The current user id is sent under id, not driverId.
        params.put("id", Constants.getUserId());
        XLog.e("39.获取日收入：" + params);
        return params;
    }

    /**
     * 微信登录
     *
     * @param unionid
     * @param headimgurl
     * @param nickName
     * @param phones
     * @param code
     * @return
     */
    public static Map<String, String> buildWXLogin(String unionid, String headimgurl, String nickName, String phones, String code) {
        Map<String, String> params = new HashMap<>();
        // The unionid argument is sent under openId, headimgurl under photo and nickName under
        // username.
        params.put("openId", unionid);
        params.put("username", nickName);
        params.put("photo", headimgurl);
        params.put("phone", phones);
        XLog.e("40.微信登录：" + params);
        // The code goes in after the log line, so it is not logged.
        params.put("smsCode", code);
        return params;
    }

    /**
     * 获取派单列表
     *
     * @return
     */
    public static Map<String, String> buildOrderPai() {
        Map<String, String> params = new HashMap<>();
        // Carries only the driver id and is logged through AppLog rather than XLog.
        params.put("driverId", Constants.getUserId());

        AppLog.e("系统派单   " + params.toString());
        return params;
    }

    /**
     * 司机打卡上班
     *
     * @return
     */
    public static Map<String, String> buildDriverStartWork() {
        Map<String, String> params = new HashMap<>();
        params.put("driverId", Constants.getUserId());
        // clockDate comes from Constants.getCurrentDay(), so the date is whatever that method
        // reports at call time.
        params.put("clockDate", Constants.getCurrentDay());

        AppLog.e("司机打卡上班   " + params.toString());
        return params;
    }

    /**
     * 司机打卡下班
     *
     * @return
     */
    public static Map<String, String> buildDriverStopWork(String id, String delayTime) {
        Map<String, String> params = new HashMap<>();
        // The id argument and delayTime under shichang are sent unchanged, with no user id added.
        params.put("id", id);
        params.put("shichang", delayTime);
        AppLog.e("司机打卡下班   " + params.toString());
        return params;
    }

    /**
     * 周围司机列表
     *
     * @return
     */
    public static Map<String, String> buildDriverList(String ipTianQi) {
        Map<String, String> params = new HashMap<>();
        // The ipTianQi argument goes under addrIp and is the only entry.
        params.put("addrIp", ipTianQi);
        AppLog.e("周围司机列表   " + params.toString());
        return params;
    }

    /**
     * 司机修改密码
     *
     * @return
     */
    public static Map<String, String> buildUpDataPass(String old, String past) {
        // Both passwords are removed from the logged copy only, and the returned map keeps them.
        Map<String, String> params = new HashMap<>();
        params.put("id", Constants.getUserId());
        params.put("oldpassword", old);
        params.put("newpassword", past);
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("oldpassword");
        logParams.remove("newpassword");
        AppLog.e("司机修改密码   " + logParams.toString());
        return params;
    }

    /**
     * 司机修改手机号
     *
     * @return
     */
    public static Map<String, String> buildUpDataPhone(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("id", Constants.getUserId());
        params.put("phone", phone);
        AppLog.e("司机修改手机号   " + params.toString());
        // The code goes in after the log line, so it is not logged.
        params.put("smsCode", code);
        return params;
    }

    /**
     * 提现
     *
     * @param priceTx
     * @param name
     * @param etKaNum
     * @param etKh
     * @param tixianType
     * @return
     */
    public static Map<String, String> buildTiXian(String priceTx, String name, String etKaNum, String etKh, String tixianType) {
        Map<String, String> params = new HashMap<>();
        // userType is the literal "0". tixianType goes under type and etKh under cardBank.
        params.put("userId", Constants.getUserId());
        params.put("money", priceTx);
        params.put("userName", name);
        params.put("userCard", etKaNum);
        params.put("type", tixianType);
        params.put("cardBank", etKh);
        params.put("userType", "0");
        // The card number, holder name and bank are kept out of the log, but remain in the
        // returned map.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("userName");
        logParams.remove("userCard");
        logParams.remove("cardBank");
        AppLog.e("提现   " + logParams.toString());
        return params;
    }

    /**
     * 接单
     *
     * @return
     */
    public static Map<String, String> buildDrierJieDan(int orderId, String date) {
        Map<String, String> params = new HashMap<>();
        // Uses the same keys as buildJieDanStart but takes the order id as an int, converted to
        // decimal text.
        params.put("id", orderId + "");
        params.put("shijian", date);
        AppLog.e("接单  " + params.toString());
        return params;
    }


    /**
     * Concatenating with an empty string turns a null user id into the text "null" rather than a
     * null value.
     */
    public static Map<String, String> buildBack(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("driverId", Constants.getUserId() + "");
        params.put("content", msg);
        return params;
    }

    /**
     * Each argument is copied unchanged under its key. driverId comes from Constants, and clocknum
     * is the literal "3".
     */
    public static Map<String, String> buildAddCharging(String cTimeRange, String cInpoutMoney, String cInpoutMiles, String cOutMiles, String cOutMilesPrice, String cFreeTime, String cOutFreeTime, String cOutFreeTimePrice, String cFreeReturnMiles, String cReturnMilesUnit, String cReturnFee, String weatherRate) {
        Map<String, String> params = new HashMap<>();
        params.put("timeInter", cTimeRange);
        params.put("money", cInpoutMoney);
        params.put("bhgl", cInpoutMiles);
        params.put("mcggls", cOutMiles);
        params.put("ccgl", cOutMilesPrice);
        params.put("mfdhsj", cFreeTime);
        params.put("mcgsj", cOutFreeTime);
        params.put("mcgsjjg", cOutFreeTimePrice);
        params.put("returnFreeBefore", cFreeReturnMiles);
        params.put("returnPerUnit", cReturnMilesUnit);
        params.put("returnFee", cReturnFee);
        params.put("weatherFee", weatherRate);


        params.put("driverId", Constants.getUserId());
        params.put("clocknum", "3");
        AppLog.e("新增计费 " + params.toString());
        return params;
    }

    public static Map<String, String> buildChargingList(int chargingPage) {
        Map<String, String> params = new HashMap<>();
        // The list request carries only the current driver id.
        params.put("driverId", Constants.getUserId());
        return params;
    }

    public static Map<String, String> buildChargingDetail(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        return params;
    }

    /**
     * Uses the same keys as buildAddCharging plus id, but without driverId or clocknum.
     */
    public static Map<String, String> buildUpdateCharging(String id, String cTimeRange, String cInpoutMoney, String cInpoutMiles, String cOutMiles, String cOutMilesPrice, String cFreeTime, String cOutFreeTime, String cOutFreeTimePrice, String cFreeReturnMiles, String cReturnMilesUnit, String cReturnFee, String cWeatherRate) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("timeInter", cTimeRange);
        params.put("money", cInpoutMoney);
        params.put("bhgl", cInpoutMiles);
        params.put("mcggls", cOutMiles);
        params.put("ccgl", cOutMilesPrice);
        params.put("mfdhsj", cFreeTime);
        params.put("mcgsj", cOutFreeTime);
        params.put("mcgsjjg", cOutFreeTimePrice);
        params.put("returnFreeBefore", cFreeReturnMiles);
        params.put("returnPerUnit", cReturnMilesUnit);
        params.put("returnFee", cReturnFee);
        params.put("weatherFee", cWeatherRate);

        AppLog.e("修改计费 " + params.toString());
        return params;
    }

    /**
     * 会员类型
     *
     * @return
     */
    public static Map<String, String> buildGetMemberType(int memberId) {
        Map<String, String> params = new HashMap<>();
        // memberId becomes decimal text under typeId, and no log line is written.
        params.put("typeId", memberId + "");
        return params;
    }


    public static Map<String, String> buildAddMemberRecord(String memberId, String memberName, String favourDescs, String serviceContents, String effDays) {
        Map<String, String> params = new HashMap<>();

        // The effective date is one hour ahead: 60*60*1000 is 3,600,000 ms, so a call at 09:15:00
        // yields "10:15:00". The int product fits before it is added to the long clock value.
        long currentTime = System.currentTimeMillis() + (60 * 60 * 1000);

        Date date = new Date(currentTime);
        // Formats in the device's default time zone with second precision.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = simpleDateFormat.format(date);


        params.put("memberTypeId", memberId);
        params.put("memberName", memberName);
        params.put("favourDesc", favourDescs);
        params.put("serviceContent", serviceContents);
        params.put("memberDays", effDays);
        params.put("effectiveDate", startTime);


        // status and device are the fixed literals "0", and driverId comes from Constants.
        params.put("driverId", Constants.getUserId());
        params.put("status", "0");
        params.put("device", "0");

        AppLog.e("新增会员记录 " + params.toString());
        return params;
    }


    public static Map<String, String> buildGetDjMemberRecord(String userId) {
        Map<String, String> params = new HashMap<>();
        // Uses the userId argument rather than Constants, so the caller chooses whose record is
        // requested.
        params.put("driverId", userId);
        AppLog.e("司机会员详情 " + params.toString());
        return params;
    }

    public static Map<String, String> buildSignOut() {
        Map<String, String> params = new HashMap<>();
        // Sends only the current user id under id.
        params.put("id", Constants.getUserId());
        AppLog.e("司机详情：" + params.toString());
        return params;
    }

    public static Map<String, String> buildRecordErrorLog(String errorCode, String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("driverId", Constants.getUserId());
        // The version is appended to an empty string, so whatever FileUtils returns becomes text.
        // deviceId is the literal "0".
        params.put("appVersion", FileUtils.getAPPLocalVersion() + "");
        params.put("deviceId", "0");
        params.put("errorCode", errorCode);
        params.put("errorMessage", errorMessage);
        AppLog.e("司机会员详情 " + params.toString());
        return params;
    }

    /**
     * 订单列表
     *
     * @param page
     * @param Math
     * @return
     */
    public static Map<String, String> buildNewOrderList(int page, String Math) {
        // Pages hold 30 entries, and the Math argument is sent unchanged as orderStatus.
        Map<String, String> param = new HashMap<>();
        param.put("driverId", Constants.getUserId());
        param.put("pageSize", "30");
        param.put("pageNum", "" + page);
        param.put("orderStatus", Math);
        return param;
    }

    //派单列表
    public static Map<String, String> buildDispatchList(int i, String math) {
        // Same shape as buildNewOrderList, but the current user id goes under grabDriverId instead
        // of driverId.
        Map<String, String> param = new HashMap<>();
        param.put("grabDriverId", Constants.getUserId());
        param.put("pageSize", "30");
        param.put("pageNum", "" + i);
        param.put("orderStatus", math);
        return param;
    }


    /**
     * 创建计费模板
     *
     * @param billingTitle      模板名称
     * @param userId            司机id
     * @param qibus             起步
     * @param denghou           等候
     * @param djTianqi          天气
     * @param cFreeReturnMiles1 返程
     * @return
     */
    public static Map<String, Object> buildAddBillingTemplate(String billingTitle,
                                                              int userId,
                                                              List<BillingTemplateModel.QibusDTO>
                                                                      qibus,
                                                              BillingTemplateModel.DenghouDTO denghou,
                                                              BillingTemplateModel.DjTianqiDTO djTianqi,
                                                              BillingTemplateModel.DjFanchengDTO
                                                                      cFreeReturnMiles1) {
        // The map holds objects so that the DTO list and DTOs stay nested. The log line serializes
        // the whole map with Gson, so the nested fields appear as JSON. userId is stored as
        // decimal text.
        Map<String, Object> params = new HashMap<>();
        params.put("templateName", billingTitle);
        params.put("driverId", userId + "");
        params.put("qibus", qibus);
        params.put("denghou", denghou);
        params.put("djTianqi", djTianqi);
        params.put("djFancheng", cFreeReturnMiles1);
        AppLog.e("params==  " + new Gson().toJson(params));

        return params;
    }


    /**
     * 编辑计费模板
     *
     * @return
     */
    public static Map<String, Object> buildEditBillingTemplate(String templateId, String billingTitle, int userId,
                                                               List<BillingTemplateModel.QibusDTO> qibus,
                                                               BillingTemplateModel.DenghouDTO denghou,
                                                               BillingTemplateModel.DjTianqiDTO djTianqi,
                                                               BillingTemplateModel.DjFanchengDTO cFreeReturnMiles1) {
        // driverId is put as a boxed Integer here, while buildAddBillingTemplate stores decimal
        // text. A JSON serializer therefore writes this one as a number and the other as a quoted
        // string.
        Map<String, Object> params = new HashMap<>();
        params.put("templateId", templateId);
        params.put("templateName", billingTitle);
        params.put("driverId", userId);
        params.put("qibus", qibus);
        params.put("denghou", denghou);
        params.put("djTianqi", djTianqi);
        params.put("djFancheng", cFreeReturnMiles1);

        return params;
    }


    /**
     * This single-key overload stores the Long as an object without converting it to text.
     */
    public static Map<String, Object> buildEditBillingTemplate(Long aLong) {
        Map<String, Object> params = new HashMap<>();
        params.put("templateId", aLong);

        return params;
    }

    //创建车队
//teamName 车队名称
//driverId 司机id
    public static Map<String, String> buildCreateTeam(String teamName, Long driverId) {
        Map<String, String> params = new HashMap<>();
        params.put("teamName", teamName);
        // String.valueOf on a Long gives its decimal text, and a null driverId becomes the text
        // "null".
        params.put("driverId", String.valueOf(driverId));
        return params;
    }


    //解散车队
    //driverId 司机id
    public static Map<String, String> buildDismissTeam(Long teamId, Long driverId) {
        Map<String, String> params = new HashMap<>();
        // Both ids are converted with String.valueOf, so a null Long becomes "null".
        params.put("teamId", String.valueOf(teamId));
        params.put("driverId", String.valueOf(driverId));
        return params;
    }

    //申请加入车队
    public static Map<String, String> buildApplyTeam(String teamName, Long driverId) {
        Map<String, String> params = new HashMap<>();
        // Uses the same keys and conversion as buildCreateTeam.
        params.put("teamName", teamName);
        params.put("driverId", String.valueOf(driverId));
        return params;
    }


    //批准或拒绝加入车队
    public static Map<String, String> buildApproveTeamMember(Long memberId, Long driverId, Integer approveId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("driverId", String.valueOf(driverId));
        // approved carries approveId as text, so 1 becomes "1".
        params.put("approved", String.valueOf(approveId));
        return params;
    }


    public static Map<String, String> buildQuitTeam(Long teamId, Long driverId) {
        Map<String, String> params = new HashMap<>();
        // Uses the same keys and conversion as buildDismissTeam.
        params.put("teamId", String.valueOf(teamId));
        params.put("driverId", String.valueOf(driverId));
        return params;
    }


    public static Map<String, String> buildRemoveTeamMember(Long memberId, Long driverId) {
        Map<String, String> params = new HashMap<>();
        // memberId and driverId become decimal text, as in buildApproveTeamMember.
        params.put("memberId", String.valueOf(memberId));
        params.put("driverId", String.valueOf(driverId));
        return params;
    }


}
