/*
 * Holds one team member's display fields; both ids may be null, and phone, version, role and
 * online minutes default to empty or zero.
 */
package com.welririx.driver.app

data class TeamMemberUi(
    val memberId: Long? = null,
    val driverId: Long? = null,
    val name: String,
    val phoneNumber: String = "",
    val appVersionLabel: String = "",
    val roleLabel: String = "",
    val cityName: String,
    val status: DriverWorkStatus,
    val completedOrdersToday: Int,
    val todayIncomeYuan: Double,
    val onlineMinutesToday: Int = 0
)
