/*
 * WeChat identity waiting to be bound to a phone number; avatarUrl may be null.
 */
package com.welririx.driver.data.backend

data class DriverWechatPendingBindProfile(
    val openId: String,
    val displayName: String,
    val avatarUrl: String?,
)
