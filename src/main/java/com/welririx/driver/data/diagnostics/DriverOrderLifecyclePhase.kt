package com.welririx.driver.data.diagnostics

/** The stage of an order's life a trace event belongs to. */
enum class DriverOrderLifecyclePhase(val label: String) {
    Uploading("上传"),
}
