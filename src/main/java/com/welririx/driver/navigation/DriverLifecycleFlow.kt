package com.welririx.driver.navigation

/**
 * The order flow a lifecycle trace entry belongs to, written into the entry so the trace tells
 * the service steps apart from the others.
 */
internal enum class DriverLifecycleFlow(val label: String) {
    Service("服务"),
}
