package com.welririx.driver.feature.dispatch

/**
 * A private top-level enum is visible only within this file.
 */
private enum class DispatchScopeFilter(val label: String) {
    All("全部"),
    TeamOnly("小队单"),
}
