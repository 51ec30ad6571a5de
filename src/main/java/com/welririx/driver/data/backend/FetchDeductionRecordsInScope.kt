/*
 * Issues one money-log list request per deduction type inside the caller's coroutine scope, then
 * collects the returned row arrays once every request has finished.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.json.JSONArray

// Loads the first page of money-log rows for every deduction type in parallel.
private suspend fun CoroutineScope.fetchDeductionRecordsInScope(
    repository: LegacyDriverBackendRepository,
    deductionTypes: List<String>,
    driverId: Long,
    pageSize: Int,
    account: DriverAccount,
): List<JSONArray> {
    // The results keep the order of deductionTypes because awaitAll returns in list order. An
    // empty type list returns an empty list without sending any request.
    return deductionTypes.map { deductionType ->
        async {
            // Only page 1 is requested, so each type yields at most pageSize rows. A failing
            // request is rethrown from awaitAll rather than skipped.
            repository.postTableRows(
                "/api/djMoneyLog/list",
                mapOf(
                    "userId" to driverId.toString(),
                    "type" to deductionType,
                    "userType" to "0",
                    "pageNum" to "1",
                    "pageSize" to pageSize.toString(),
                ),
                account.authToken,
            )
        }
    }.awaitAll()
}
