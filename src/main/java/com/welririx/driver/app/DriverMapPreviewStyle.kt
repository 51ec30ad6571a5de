/*
 * Map preview styles; the order preview applies to waiting orders that have a destination.
 */
package com.welririx.driver.app

enum class DriverMapPreviewStyle {
    Default,
    AmapOrderPreview
}
