/*
 * Deletes a driver's messages by id in one request on the IO dispatcher, checking the reply with
 * ensureAjaxSuccess.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.WalletTransactionItemUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LegacyDriverBackendRepository {
    suspend fun deleteDriverMessages(
        account: DriverAccount,
        messageIds: List<String>,
    ) = withContext(Dispatchers.IO) {
        // Blank ids are dropped, and if none remain no request is sent; for example ["7", " ",
        // "9"] becomes the single parameter ids=7,9.
        val ids = messageIds.filter { it.isNotBlank() }
        if (ids.isNotEmpty()) {
            ensureAjaxSuccess(
                delete(
                    path = "/api/djMsg/delete",
                    params = mapOf("ids" to ids.joinToString(separator = ",")),
                    token = account.authToken,
                )
            )
        }
    }
}
