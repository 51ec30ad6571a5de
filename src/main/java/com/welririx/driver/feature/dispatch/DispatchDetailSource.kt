/*
 * Dispatch list sources for detail routes, each with a route string and a label.
 */
package com.welririx.driver.feature.dispatch

enum class DispatchDetailSource(
    val routeValue: String,
    val label: String,
) {
    Assigned(
        routeValue = "assigned",
        label = "指派给我",
    ),
    Mine(
        routeValue = "mine",
        label = "我的派单",
    );

    companion object {
        fun fromRouteValue(value: String?): DispatchDetailSource {
            // Null or unknown values fall back to Assigned, so "mine" gives Mine but "x" gives
            // Assigned.
            return entries.firstOrNull { it.routeValue == value } ?: Assigned
        }
    }
}
