/*
 * Lists the two kinds of repair a sync task can carry.
 */
package com.welririx.driver.data.backend

enum class RuntimeSyncRepairTaskType {
    UpdateOrderStatus,
    UploadTrackPoint,
}
