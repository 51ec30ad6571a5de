package com.welririx.driver.feature.update

/**
 * PermissionRequired is separate from Failed, so a missing permission is not a failure.
 */
internal enum class DriverAppUpdateDialogStage {
    Available,
    Downloading,
    Downloaded,
    PermissionRequired,
    Failed
}
