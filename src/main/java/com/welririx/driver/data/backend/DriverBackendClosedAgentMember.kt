/*
 * Holds one member record: required phone and city, optional driver id and names, membership
 * state, integer source and status codes, a policy version, and time labels as strings.
 */
package com.welririx.driver.data.backend

data class DriverBackendClosedAgentMember(
    val memberId: Long,
    val driverId: Long?,
    val phone: String,
    val driverCity: String,
    val driverRealName: String?,
    val driverNickName: String?,
    val membershipActive: Boolean,
    val membershipName: String?,
    val membershipExpireTimeLabel: String?,
    val sourceType: Int,
    val status: Int,
    val lastAckPolicyVersion: Long,
    val lastAckTimeLabel: String?,
    val createdAtLabel: String?
)
