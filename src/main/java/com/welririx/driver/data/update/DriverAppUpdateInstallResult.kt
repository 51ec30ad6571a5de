/*
 * Reports an install attempt as launched, needing a permission, or failed with a message.
 */
package com.welririx.driver.data.update

sealed interface DriverAppUpdateInstallResult {
    data object Launched : DriverAppUpdateInstallResult
    data object PermissionRequired : DriverAppUpdateInstallResult
    data class Failed(val message: String) : DriverAppUpdateInstallResult
}
