/*
 * Posts a driver registration, then builds the bootstrap payload from the returned driver object
 * and token, or logs in with the same phone and password when either is missing. A promotion code
 * selects the invite endpoint, and a positive shareId adds a help record.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingTemplate

internal suspend fun LegacyDriverBackendRepository.registerDriverAccountPayload(
    promotionCodeFrom: String?,
    shareId: Long?,
    fallbackTemplates: List<BillingTemplate>,
    fallbackOperationSettings: DriverOperationSettings,
    agentId: Long?,
    agentCode: String?,
    phone: String,
    password: String,
    smsCode: String,
): DriverBootstrapPayload {
    // A code of only whitespace becomes null, so "  " registers through /api/driver/register and
    // sends no promotion fields.
    val normalizedPromotionCode = promotionCodeFrom?.trim()?.takeIf { it.isNotEmpty() }
    // A share id of zero or less counts as absent, so no source flag is sent and no help record is
    // made.
    val normalizedShareId = shareId?.takeIf { it > 0L }
    val response = ensureAjaxSuccess(
        postForm(
            path = if (normalizedPromotionCode == null) "/api/driver/register" else "/api/driver/registerInvite",
            params = buildMap {
                put("phone", phone)
                put("password", password)
                put("smsCode", smsCode)
                if (normalizedPromotionCode != null) {
                    put("promotionCodeFrom", normalizedPromotionCode)
                    // source=1 is sent only together with a promotion code; a shareId without a
                    // code adds nothing to the form.
                    if (normalizedShareId != null) {
                        put("source", "1")
                    }
                }
                putAgentEntryParams(
                    agentId = agentId,
                    agentCode = agentCode,
                )
            },
        ),
    )

    if (normalizedShareId != null) {
        // 助力记录失败不影响注册结果。
        runCatching {
            addPromotionHelpRecord(
                shareId = normalizedShareId,
                phone = phone,
            )
        }
    }

    // djDriver is checked before data, and the token may come from the top level of the reply or
    // from that object.
    val payload = response.optJSONObject("djDriver") ?: response.optJSONObject("data")
    val token = response.optString("token").takeUnlessBlank()
        ?: payload?.optString("token").takeUnlessBlank()
    if (payload == null || token == null) {
        return loginWithPassword(
            phone = phone,
            password = password,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            agentId = agentId,
            agentCode = agentCode,
        )
    }

    val account = payload.toDriverAccount(
        authToken = token,
        response = response,
    )
    // This is reached only when the reply holds both a driver object and a token.
    return hydrateSession(
        account = account,
        fallbackTemplates = fallbackTemplates,
        fallbackOperationSettings = fallbackOperationSettings,
        explicitAgentId = agentId,
        explicitAgentCode = agentCode,
    )
}
