/*
 * Fetches one driver's info object from the backend, signed with the account's token; any
 * exception thrown inside the call is caught and returned as null.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import org.json.JSONObject

internal fun LegacyDriverBackendRepository.fetchDriverInfo(
    driverId: Long,
    explicitAgentId: Long?,
    explicitAgentCode: String?,
    account: DriverAccount,
): JSONObject? = runCatching {
    getAjaxDataObject(
        path = "/api/driver/info",
        params = buildMap {
            put("id", driverId.toString())
            // The agent params go into the same map as the id.
            putAgentEntryParams(
                agentId = explicitAgentId,
                agentCode = explicitAgentCode,
            )
        },
        token = account.authToken,
    )
}.getOrNull()
