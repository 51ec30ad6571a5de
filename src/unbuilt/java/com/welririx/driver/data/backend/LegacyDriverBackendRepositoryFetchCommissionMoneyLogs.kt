/*
 * Fetches the first page of money-log rows for one driver per commission type, running all
 * requests at once and returning one row array per type.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

import org.json.JSONArray

internal suspend fun LegacyDriverBackendRepository.fetchCommissionMoneyLogs(
    commissionTypes: List<String>,
    driverId: Long,
    pageSize: Int,
    account: DriverAccount,
): List<JSONArray> {
    // coroutineScope waits for every request; if one fails, the others are cancelled and that
    // error propagates.
    return coroutineScope {
        // Results follow the order of commissionTypes, because awaitAll returns values in list
        // order.
        commissionTypes
            .map { commissionType ->
                async {
                    postTableRows(
                        path = "/api/djMoneyLog/list",
                        fields = mapOf(
                            "userId" to driverId.toString(),
                            "type" to commissionType,
                            "userType" to "0",
                            "pageNum" to "1",
                            "pageSize" to pageSize.toString(),
                        ),
                        token = account.authToken,
                    )
                }
            }
            .awaitAll()
    }
}
