/*
 * Lists the outcomes a foreground-service start check can return.
 */
package com.welririx.driver.data.foreground

enum class DriverForegroundServiceStartDecision {
    Start,
    MissingRuntimePermission,
    BackgroundRestricted,
}
