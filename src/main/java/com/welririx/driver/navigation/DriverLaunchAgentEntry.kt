/*
 * Holds nullable agent and referral fields from a launch entry, reports which kinds are present,
 * and builds a readable summary label from them.
 */
package com.welririx.driver.navigation

internal data class DriverLaunchAgentEntry(
    val agentId: Long?,
    val agentCode: String?,
    val agentName: String?,
    val promotionCode: String?,
    val shareId: Long?
) {
    /**
     * True when at least one agent or referral field is set; blank strings count as absent.
     */
    fun isValid(): Boolean = hasAgentContext() || hasReferralContext()

    fun hasAgentContext(): Boolean = agentId != null || !agentCode.isNullOrBlank()

    fun hasReferralContext(): Boolean = !promotionCode.isNullOrBlank() || shareId != null

    fun summaryLabel(): String? {
        val channelLabel = agentName?.trim()?.takeIf { it.isNotEmpty() }
        val channelCodeLabel = agentCode?.trim()?.takeIf { it.isNotEmpty() }
        // Name and code are combined when both are non-blank, and agentId is used only when
        // neither is present, e.g. agentId 5 alone gives "代理ID 5".
        val base = when {
            channelLabel != null && channelCodeLabel != null -> "$channelLabel · 渠道码 $channelCodeLabel"
            channelLabel != null -> channelLabel
            channelCodeLabel != null -> "渠道码 $channelCodeLabel"
            agentId != null -> "代理ID $agentId"
            else -> null
        }
        val promotionLabel = promotionCode?.trim()?.takeIf { it.isNotEmpty() }?.let { "推广码 $it" }
        // Null parts are dropped and the rest joined with " · ", e.g. name "A" plus promotionCode
        // " P1 " gives "A · 推广码 P1"; with nothing present the result is null, not "".
        return listOfNotNull(base, promotionLabel, shareId?.let { "分享ID $it" }).joinToString(" · ").takeIf { it.isNotBlank() }
    }
}
