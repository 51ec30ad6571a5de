/*
 * Loads the same page of recharge records for types "0" and "5" as two async calls, returning both
 * pages.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray

internal suspend fun LegacyDriverBackendRepository.fetchRechargeRecordRows(
    driverId: Long,
    pageNum: Int,
    pageSize: Int,
    account: DriverAccount,
): List<JSONArray> = coroutineScope {
    // awaitAll keeps the list order, so index 0 holds type "0" and index 1 holds type "5"; if one
    // call fails, the other is cancelled and the failure is rethrown.
    listOf("0", "5").map { type ->
        async {
            fetchRechargeRecordPage(
                driverId = driverId,
                type = type,
                pageNum = pageNum,
                pageSize = pageSize,
                account = account,
            )
        }
    }.awaitAll()
}
