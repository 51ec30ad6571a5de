/*
 * Removes driver messages by trimming the given ids, dropping blank ones, and posting the rest
 * comma-joined to the remove endpoint with the account's auth token.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

internal suspend fun LegacyDriverBackendRepository.deleteDriverMessages(
    messageIds: List<String>,
    account: DriverAccount,
) {
    val ids = messageIds.mapNotNull { item -> item.trim().takeIf { trimmed -> trimmed.isNotBlank() } }
    // No request is sent when no usable id remains.
    if (ids.isEmpty()) return
    ensureAjaxSuccess(
        postForm(
            path = "/api/djMsg/remove",
            params = mapOf("ids" to ids.joinToString(",")),
            token = account.authToken,
        ),
    )
}
