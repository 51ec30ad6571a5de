/*
 * Describes one driver within a team; the driver fields and workStatus are required, while teamId
 * and coordinate may be null.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverWorkStatus

data class DriverBackendTeamLocation(
    val teamId: Long? = null,
    val teamName: String = "",
    val driverId: Long,
    val driverName: String,
    val phoneNumber: String,
    val appVersionLabel: String = "",
    val role: Long,
    val workStatus: DriverWorkStatus,
    val coordinate: String?
)
