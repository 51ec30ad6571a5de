package com.welririx.driver.navigation

/**
 * 车主端「我的」入口开关。
 * 当前默认全部开启。
 */
data class DriverProfileRouteAvailability(
    val agentEnabled: Boolean = true,
)
