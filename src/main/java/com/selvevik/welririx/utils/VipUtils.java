package com.selvevik.welririx.utils;

import android.text.TextUtils;

/**
 * 会员权限判断工具类
 * 用于判断用户是否为高级会员(钻石会员或至尊会员)
 */
public class VipUtils {
    
    /**
     * 判断用户是否为高级会员(钻石会员或至尊会员)
     * @param memberName 会员等级名称
     * @return true-是钻石会员或至尊会员, false-其他等级会员
     */
    public static boolean isPremiumMember(String memberName) {
        if (TextUtils.isEmpty(memberName)) {
            return false;
        }
        // This is a substring match, so "钻石会员" and "至尊VIP" both qualify. Null or empty names never
        // do.
        return memberName.contains("钻石") || memberName.contains("至尊");
    }
    
    /**
     * 获取无权限时的提示消息
     * @param featureName 功能名称
     * @return 提示消息
     */
    public static String getUnauthorizedMessage(String featureName) {
        return featureName + "功能仅限钻石会员和至尊会员使用,请先升级会员";
    }
}
