/*
 * Lists the stages of an update download, from idle through success or failure.
 */
package com.welririx.driver.data.update

enum class DriverAppUpdateDownloadState {
    Idle,
    Pending,
    Downloading,
    Success,
    Failed,
}
