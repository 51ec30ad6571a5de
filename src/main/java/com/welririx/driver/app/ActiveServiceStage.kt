/*
 * Finer-grained service stages, each carrying only a display label.
 */
package com.welririx.driver.app

enum class ActiveServiceStage(val label: String) {
    EnRoute("前往预约地"),
    Arrived("已到达"),
    Waiting("等待中"),
    InService("前往目的地"),
    MidWait("中途等待")
}
