/*
 * Holds one recharge entry; summary falls back to the tier's label.
 */
package com.welririx.driver.app

data class RechargeRecord(
    val id: String,
    val tier: MembershipTier,
    val amountYuan: Double,
    val purchasedAtLabel: String,
    val statusLabel: String,
    val summary: String = tier.label,
)
