/*
 * Holds one team ranking row for display; only teamId may be null.
 */
package com.welririx.driver.app

data class TeamRankingItemUi(
    val teamId: Long? = null,
    val rank: Int,
    val teamName: String,
    val cityName: String,
    val score: Int,
    val completedOrders: Int,
    val activeDrivers: Int,
)
