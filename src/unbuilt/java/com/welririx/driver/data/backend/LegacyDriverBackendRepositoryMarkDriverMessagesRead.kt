/*
 * Marks driver messages as read by sending the trimmed, non-blank ids as one comma-joined form
 * field, with the account's auth token.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

internal suspend fun LegacyDriverBackendRepository.markDriverMessagesRead(
    messageIds: List<String>,
    account: DriverAccount,
) {
    val normalizedIds = messageIds
        .map { it.trim() }
        .filter { it.isNotBlank() }
    // Returns before any request when no ids are left; for example, [" ", ""] becomes empty.
    if (normalizedIds.isEmpty()) {
        return
    }

    ensureAjaxSuccess(
        postForm(
            path = "/api/djMsg/yidu",
            params = mapOf("ids" to normalizedIds.joinToString(",")),
            token = account.authToken,
        )
    )
}
