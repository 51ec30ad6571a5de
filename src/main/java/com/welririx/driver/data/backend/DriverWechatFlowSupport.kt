/*
 * Private names for the WeChat flow preferences file and its pending bind and share keys; the
 * storage classes repeat these same strings literally.
 */
package com.welririx.driver.data.backend

private const val DRIVER_WECHAT_FLOW_PREFS = "driver_wechat_flow"

private const val KEY_PENDING_WECHAT_BIND = "pending_wechat_bind"

private const val KEY_PENDING_WECHAT_SHARE = "pending_wechat_share"
