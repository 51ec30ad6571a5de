/*
 * Requests one page of a driver's money log rows for a single log type through postTableRows.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

/**
 * There is no runCatching here, so exceptions reach the caller.
 */
internal fun LegacyDriverBackendRepository.fetchRechargeRecordPage(
    driverId: Long,
    type: String,
    pageNum: Int,
    pageSize: Int,
    account: DriverAccount,
) = postTableRows(
    path = "/api/djMoneyLog/list",
    params = mapOf(
        "userId" to driverId.toString(),
        "type" to type,
        "userType" to "0",
        "pageNum" to pageNum.toString(),
        "pageSize" to pageSize.toString(),
    ),
    token = account.authToken,
)
