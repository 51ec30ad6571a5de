/*
 * Names the five stages that the app update dialog can be in.
 */
package com.welririx.driver.feature.update

enum class DriverAppUpdateDialogStage {
    Available,
    Downloading,
    Downloaded,
    PermissionRequired,
    Failed
}
