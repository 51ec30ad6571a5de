/*
 * Value holder for a user's open id, display name and optional avatar URL.
 */
package com.welririx.driver.data.backend

data class DriverWechatUserProfile(
    val openId: String,
    val displayName: String,
    val avatarUrl: String?,
)
