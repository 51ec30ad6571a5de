/*
 * Ranks diagnostic events by severity, each level carrying a display label.
 */
package com.welririx.driver.data.diagnostics

enum class DriverDiagnosticLevel(val label: String) {
    Info("信息"),
    Warning("提醒"),
    Error("异常"),
}
