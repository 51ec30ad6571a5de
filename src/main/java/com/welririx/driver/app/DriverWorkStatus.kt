/*
 * Driver work states, each carrying the label shown for it.
 */
package com.welririx.driver.app

enum class DriverWorkStatus(
    val label: String,
) {
    Offline("离线"),
    OnDuty("出车中"),
    Listening("听单中"),
    Busy("服务中"),
}
