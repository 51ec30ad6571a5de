/*
 * Summarizes a team's identity, member and online counts, and today's totals; teamStatus defaults
 * to "joined" when not given.
 */
package com.welririx.driver.app

data class TeamOverview(
    val teamId: Long? = null,
    val teamName: String,
    val captainName: String,
    val leaderId: Long? = null,
    val cityName: String,
    val memberCount: Int,
    val onlineCount: Int,
    val completedOrdersToday: Int,
    val incomeTodayYuan: Double,
    val teamQrCode: String? = null,
    val teamStatus: String = "joined"
)
