/*
 * Outcomes of a WeChat login attempt, each carrying a user-facing message.
 */
package com.welririx.driver.data.backend

sealed class DriverWechatAuthEvent {
    data class Success(val message: String) : DriverWechatAuthEvent()

    /**
     * Carries the WeChat profile that still has to be linked to a phone number.
     */
    data class RequirePhoneBinding(
        val profile: DriverWechatPendingBindProfile,
        val message: String = "首次使用微信登录需要绑定手机号。",
    ) : DriverWechatAuthEvent()

    data class Cancelled(val message: String = "已取消微信登录") : DriverWechatAuthEvent()

    data class Error(val message: String) : DriverWechatAuthEvent()
}
