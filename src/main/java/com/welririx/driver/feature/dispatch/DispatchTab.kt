package com.welririx.driver.feature.dispatch

/**
 * These labels copy DispatchDetailSource's labels, but editing one set leaves the other unchanged.
 */
internal enum class DispatchTab(val label: String) {
    Assigned("指派给我"),
    Mine("我的派单"),
    ;

    /**
     * The detail route is told which list the order was opened from; each tab maps to the source
     * of the same name.
     */
    val detailSource: DispatchDetailSource
        get() = if (this == Assigned) DispatchDetailSource.Assigned else DispatchDetailSource.Mine
}
