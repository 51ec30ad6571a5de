/*
 * Converts a possibly null Intent into a DriverLaunchAgentEntry by reading each field from the
 * Intent's extras first and then from query parameters of its data URI, trying camelCase and
 * snake_case key spellings in a fixed order. The first trimmed non-blank value wins, numeric ids
 * are kept only when positive, and the entry is returned only if its isValid check passes,
 * otherwise null.
 */
package com.welririx.driver.navigation

import android.content.Intent

internal fun Intent?.toDriverLaunchAgentEntry(): DriverLaunchAgentEntry? {
    if (this == null) return null
    val data = data
    // Returns the first key whose query value is non-empty after trimming, or null when the Intent
    // has no data URI.
    fun firstQueryParameter(vararg keys: String): String? {
        keys.forEach { key ->
            val value = data?.getQueryParameter(key)?.trim()?.takeIf(String::isNotEmpty)
            if (value != null) return value
        }
        return null
    }

    fun firstNonBlank(vararg values: String?): String? = values
        .asSequence()
        .mapNotNull { value -> value?.trim()?.takeIf(String::isNotBlank) }
        .firstOrNull()

    fun readStringExtra(key: String): String? {
        getStringExtra(key)?.trim()?.takeIf(String::isNotEmpty)?.let { return it }
        // Falls back to numeric extras so that ids stored as Long or Int still come back as text,
        // such as 42L giving "42".
        val extras = extras ?: return null
        if (!extras.containsKey(key)) return null
        return when {
            // MIN_VALUE acts as an "absent or other type" marker, so a stored value exactly equal
            // to it is treated as missing.
            extras.getLong(key, Long.MIN_VALUE) != Long.MIN_VALUE -> extras.getLong(key, 0L).toString()
            extras.getInt(key, Int.MIN_VALUE) != Int.MIN_VALUE -> extras.getInt(key, 0).toString()
            else -> null
        }
    }

    // The choice among sources happens before number parsing: if the "agentId" extra is "abc", it
    // wins over a valid "agent_id", and toLongOrNull then yields a null agentId.
    val entry = DriverLaunchAgentEntry(
        agentId = firstNonBlank(
            readStringExtra("agentId"),
            readStringExtra("agent_id"),
            firstQueryParameter("agentId", "agent_id"),
        )?.toLongOrNull()?.takeIf { it > 0L },
        agentCode = firstNonBlank(
            readStringExtra("agentCode"),
            readStringExtra("agent_code"),
            readStringExtra("channelCode"),
            readStringExtra("channel_code"),
            firstQueryParameter("agentCode", "agent_code", "channelCode", "channel_code"),
        ),
        agentName = firstNonBlank(
            readStringExtra("agentName"),
            readStringExtra("agent_name"),
            firstQueryParameter("agentName", "agent_name"),
        ),
        promotionCode = firstNonBlank(
            readStringExtra("promotionCode"),
            readStringExtra("promotion_code"),
            readStringExtra("promotionCodeFrom"),
            readStringExtra("promotion_code_from"),
            readStringExtra("inviteCode"),
            readStringExtra("invite_code"),
            firstQueryParameter(
                "promotionCode",
                "promotion_code",
                "promotionCodeFrom",
                "promotion_code_from",
                "inviteCode",
                "invite_code",
            ),
        ),
        shareId = firstNonBlank(
            readStringExtra("shareId"),
            readStringExtra("share_id"),
            firstQueryParameter("shareId", "share_id"),
        )?.toLongOrNull()?.takeIf { it > 0L },
    )
    return entry.takeIf { it.isValid() }
}
