/*
 * Lists the two actions a drawer item can optionally carry.
 */
package com.welririx.driver.navigation

internal enum class DriverDrawerAction {
    OpenAgentMiniProgram,
    SharePromotionQr
}
