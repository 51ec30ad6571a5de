/*
 * Describes a recharge order by its amount in yuan and its pay channel, where the recharge id and
 * order string may be null.
 */
package com.welririx.driver.data.backend

data class DriverBackendRechargeOrder(
    val rechargeId: Long?,
    val orderNo: String,
    val amountYuan: Double,
    val payChannel: DriverBackendRechargePayChannel,
    val orderString: String?,
)
