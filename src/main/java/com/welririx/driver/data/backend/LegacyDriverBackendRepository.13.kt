package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.WalletTransactionItemUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Every call switches to Dispatchers.IO, so callers may invoke these from any dispatcher.
 */
class LegacyDriverBackendRepository {
    suspend fun changePassword(
        account: DriverAccount,
        oldPassword: String,
        newPassword: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/editpassword",
                params = mapOf(
                    "id" to account.requireDriverId().toString(),
                    "oldpassword" to oldPassword,
                    "newpassword" to newPassword,
                ),
                token = account.authToken,
            )
        )
    }

    suspend fun updateDriverPhone(
        account: DriverAccount,
        phoneNumber: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/editphone",
                params = mapOf(
                    "id" to account.requireDriverId().toString(),
                    "phone" to phoneNumber,
                ),
                token = account.authToken,
            )
        )
    }

    suspend fun signOutDriver(
        account: DriverAccount,
    ): JSONObject = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/signOut",
                params = mapOf(
                    "id" to account.requireDriverId().toString(),
                ),
                token = account.authToken,
            )
        )
    }

    suspend fun fetchDriverMessages(
        account: DriverAccount,
        pageNum: Int = 1,
        pageSize: Int = 50,
    ): List<DriverBackendMessage> = withContext(Dispatchers.IO) {
        val rows = postTableRows(
            path = "/api/djMsg/list",
            params = mapOf(
                "userId" to account.requireDriverId().toString(),
                "type" to "1",
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
            ),
            token = account.authToken,
        )
        rows.toDriverBackendMessages()
    }

    suspend fun fetchDriverNotices(
        account: DriverAccount,
        pageNum: Int = 1,
        pageSize: Int = 50,
    ): List<DriverBackendNotice> = withContext(Dispatchers.IO) {
        val rows = postTableRows(
            path = "/api/djnNotice/list",
            params = mapOf(
                "driverId" to account.requireDriverId().toString(),
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
            ),
            token = account.authToken,
        )
        rows.toDriverBackendNotices()
    }

    suspend fun fetchDriverNoticeUnreadCount(
        account: DriverAccount,
    ): Int = withContext(Dispatchers.IO) {
        val response = ensureAjaxSuccess(
            get(
                path = "/api/djnNotice/count",
                params = mapOf("driverId" to account.requireDriverId().toString()),
                token = account.authToken,
            )
        )
        // A missing or negative "data" value comes back as 0, so callers never see a negative
        // count.
        response.optInt("data", 0).coerceAtLeast(0)
    }

    suspend fun markDriverMessagesRead(
        account: DriverAccount,
        messageIds: List<String>,
    ) = withContext(Dispatchers.IO) {
        // Blank ids are dropped and each remaining id gets its own request, sent one after
        // another. If one of them throws, the ids after it are not sent, while earlier ones have
        // already been sent.
        messageIds.filter { it.isNotBlank() }.forEach { id ->
            ensureAjaxSuccess(
                postForm(
                    path = "/api/djMsg/read",
                    params = mapOf("id" to id, "userType" to "1"),
                    token = account.authToken,
                )
            )
        }
    }

    suspend fun deleteDriverMessages(
        account: DriverAccount,
        messageIds: List<String>,
    ) = withContext(Dispatchers.IO) {
        // Blank ids are dropped and the rest go in one request, joined with commas: ["a", "b"]
        // becomes "a,b".
        val ids = messageIds.filter { it.isNotBlank() }
        // When nothing is left after filtering, no request is made.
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

    suspend fun fetchDriverMessageInfo(
        account: DriverAccount,
        messageId: String,
    ): DriverBackendMessage? = withContext(Dispatchers.IO) {
        val response = ensureAjaxSuccess(
            postForm(
                path = "/api/djMsg/info",
                params = mapOf("id" to messageId),
                token = account.authToken,
            )
        )
        // Returns null when the response has no "data" object.
        response.optJSONObject("data")?.toDriverBackendMessage()
    }

    suspend fun fetchDriverNoticeInfo(
        account: DriverAccount,
        noticeId: String,
    ): DriverBackendNotice? = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = ensureAjaxSuccess(
            get(
                path = "/api/djnNotice/info",
                params = mapOf(
                    "id" to noticeId,
                    "driverId" to driverId.toString(),
                ),
                token = account.authToken,
            )
        )
        // Returns null when the response has no "data" object.
        response.optJSONObject("data")?.toDriverBackendNotice()
    }

    suspend fun fetchDeductionRecords(
        account: DriverAccount,
        pageSize: Int = 100,
    ): List<WalletTransactionItemUi> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // Records of each status are requested in parallel and merged afterwards.
        val statuses = listOf("2", "4")
        // coroutineScope ties both requests together, so if one fails the other is cancelled and
        // the exception reaches the caller; no partial list is returned.
        val rows = coroutineScope {
            statuses
                .map { status ->
                    async {
                        // Only page 1 is asked for per status, so with the default pageSize of 100
                        // at most the first 100 records of each status are requested.
                        postTableRows(
                            path = "/api/driverAccount/getTbPenaltyRecord",
                            params = mapOf(
                                "status" to status,
                                "drivers" to driverId.toString(),
                                "pageNum" to "1",
                                "pageSize" to pageSize.toString(),
                            ),
                            token = account.authToken,
                        )
                    }
                }
                .awaitAll()
        }
        rows.toDriverBackendDeductionItems()
    }

}
