/*
 * IOException raised when a WeChat account needs a phone number; it carries the profile to bind.
 */
package com.welririx.driver.data.backend

import java.io.IOException

class DriverWechatPhoneRequiredException(
    val profile: DriverWechatPendingBindProfile,
) : IOException("请获取手机号")
