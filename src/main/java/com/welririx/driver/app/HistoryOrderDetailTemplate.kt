/*
 * Two detail template choices, each paired with a fixed display label.
 */
package com.welririx.driver.app

enum class HistoryOrderDetailTemplate(val label: String) {
    Standard("标准模板"),
    MapOverlay("地图浮层模板"),
}
