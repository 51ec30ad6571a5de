/*
 * Immutable team summary; team id, leader id and QR code may be null.
 */
package com.welririx.driver.data.backend

data class DriverBackendTeamSnapshot(
    val teamId: Long?,
    val teamName: String,
    val leaderId: Long?,
    val memberCount: Int,
    val teamQrCode: String?,
    val teamStatus: String,
    val isLeader: Boolean,
)
