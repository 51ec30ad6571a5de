/*
 * Lists the five states a live driver marker can be shown in.
 */
package com.welririx.driver.app

enum class DriverMapLiveMarkerTone {
    Self,
    Listening,
    Busy,
    OnDuty,
    Offline,
}
