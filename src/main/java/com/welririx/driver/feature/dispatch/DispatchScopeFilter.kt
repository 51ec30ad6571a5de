package com.welririx.driver.feature.dispatch

/**
 * Internal, so the center screen and its list pieces share the same scope values.
 */
internal enum class DispatchScopeFilter(val label: String) {
    All("全部"),
    TeamOnly("小队单"),
}
