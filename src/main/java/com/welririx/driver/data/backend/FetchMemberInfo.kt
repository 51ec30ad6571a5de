/*
 * Fetches a driver's member info object by driver id, signed with the account token; any exception
 * becomes null.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import org.json.JSONObject

internal fun LegacyDriverBackendRepository.fetchMemberInfo(
    driverId: Long,
    account: DriverAccount,
): JSONObject? = runCatching {
    getAjaxDataObject(
        path = "/api/djMember/info",
        params = mapOf("id" to driverId.toString()),
        token = account.authToken,
    )
}.getOrNull()
