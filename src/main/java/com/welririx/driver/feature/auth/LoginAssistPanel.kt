/*
 * Gives the Forgot and Register panels their title and submit-button text.
 */
package com.welririx.driver.feature.auth

internal enum class LoginAssistPanel(
    val title: String,
    val submitText: String,
) {
    Forgot("忘记密码", "重置并登录"),
    Register("注册账号", "注册并登录"),
}
