package com.welririx.driver.feature.dispatch

/**
 * These labels copy DispatchDetailSource's labels, but editing one set leaves the other unchanged.
 */
private enum class DispatchTab(val label: String) {
    Assigned("指派给我"),
    Mine("我的派单"),
}
