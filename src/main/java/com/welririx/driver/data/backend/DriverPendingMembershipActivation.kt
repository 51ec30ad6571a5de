package com.welririx.driver.data.backend

import com.welririx.driver.app.MembershipTier

/**
 * Membership package chosen for purchase, stored together with the recharge order number it is
 * paid through.
 */
data class DriverPendingMembershipActivation(
    val packageId: Long,
    val packageName: String,
    val memberTypeId: Long,
    val memberDays: Int,
    val serviceContent: String,
    val favourDesc: String,
    val amountYuan: Double,
    val tier: MembershipTier,
    val payChannel: DriverBackendRechargePayChannel,
    val rechargeOrderNo: String,
    // Read by completePendingMembershipActivation: an activation already recorded is not posted
    // again, and the effective date stands in when the backend returns none.
    val alreadyActivated: Boolean = false,
    val effectiveDateLabel: String = "",
)
