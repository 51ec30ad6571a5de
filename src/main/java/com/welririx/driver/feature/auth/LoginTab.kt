/*
 * Names the password and SMS login tabs and gives each its label.
 */
package com.welririx.driver.feature.auth

internal enum class LoginTab(val label: String) {
    Password("密码登录"),
    Sms("短信登录"),
}
