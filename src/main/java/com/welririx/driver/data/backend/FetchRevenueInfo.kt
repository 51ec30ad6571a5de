/*
 * Fetches a driver's revenue object from the backend with the account's token; any exception
 * inside the call becomes null.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import org.json.JSONObject

internal fun LegacyDriverBackendRepository.fetchRevenueInfo(
    driverId: Long,
    account: DriverAccount,
): JSONObject? = runCatching {
    getAjaxDataObject(
        path = "/api/driver/revenue",
        params = mapOf("id" to driverId.toString()),
        token = account.authToken,
    )
}.getOrNull()
