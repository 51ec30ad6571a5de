/*
 * Describes one membership package: ids, name, length in days, texts, yuan amount and
 * MembershipTier.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.MembershipTier

data class DriverBackendMemberPackage(
    val packageId: Long,
    val packageName: String,
    val memberTypeId: Long,
    val memberDays: Int,
    val serviceContent: String,
    val favourDesc: String,
    val amountYuan: Double,
    val tier: MembershipTier,
)
