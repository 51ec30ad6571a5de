/*
 * Lists billing templates for a driver id and returns a Result, so callers see the exception
 * instead of a bare null.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import org.json.JSONArray

internal fun LegacyDriverBackendRepository.fetchTemplateList(
    driverId: Long,
    account: DriverAccount,
): Result<JSONArray> = runCatching {
    getAjaxDataArray(
        path = "/api/billingTemplate/listByDriverId",
        params = mapOf("driverId" to driverId.toString()),
        token = account.authToken,
    )
}
