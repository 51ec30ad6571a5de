package com.welririx.driver.app

internal enum class DriverMapPreviewStyle {
    Default,
    AmapOrderPreview
}
