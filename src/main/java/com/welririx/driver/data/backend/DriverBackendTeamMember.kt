/*
 * Immutable team member record: driver identity, role code with label, status code, work status,
 * and today's counters, which default to zero.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverWorkStatus

/**
 * memberId and teamId may be null, but driver id, name and phone must be given.
 */
data class DriverBackendTeamMember(
    val memberId: Long?,
    val teamId: Long? = null,
    val teamName: String = "",
    val driverId: Long,
    val driverName: String,
    val driverPhone: String,
    val appVersionLabel: String = "",
    val role: Long,
    val roleLabel: String,
    val status: Long,
    val workStatus: DriverWorkStatus,
    val completedOrdersToday: Int = 0,
    val todayIncomeYuan: Double = 0.0,
    val onlineMinutesToday: Int = 0,
)
