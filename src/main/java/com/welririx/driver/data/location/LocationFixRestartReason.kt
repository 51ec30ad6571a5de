/*
 * The two restart causes reported by LocationFixHealthMonitor, each with a log string.
 */
package com.welririx.driver.data.location

internal enum class LocationFixRestartReason(
    val logValue: String,
) {
    CallbackTimeout("callback_timeout"),
    FreshFixTimeout("fresh_fix_timeout"),
}
