package com.welririx.driver.data.backend

import org.json.JSONArray
import org.json.JSONObject

class LegacyDriverBackendRepository {

    private fun toDriverBackendAgentNotices(array: JSONArray): List<DriverBackendAgentNotice> {
        return array.toJsonObjectList()
            .mapNotNull { json ->
                val noticeId = json.optLongOrNull("noticeId") ?: return@mapNotNull null
                val title = json.optStringOrBlank("title").ifBlank { "代理公告" }
                val content = json.optStringOrBlank("content").ifBlank { "暂无内容" }
                // Without a usable boolean, status 0 counts as enabled, and a missing status also
                // defaults to 0 and therefore to enabled.
                val enabled = json.optBooleanOrNull("enabled") ?: (json.optInt("status", 0) == 0)
                DriverBackendAgentNotice(
                    noticeId = noticeId,
                    title = title,
                    content = content,
                    enabled = enabled,
                    createTimeLabel = json.optStringOrBlank("createTime").takeUnlessBlank()
                        ?.toListDateTimeLabel()
                )
            }
    }

    private fun toDriverBackendClosedAgentMember(json: JSONObject): DriverBackendClosedAgentMember? {
        val memberId = json.optLongOrNull("memberId") ?: return null
        // Zero or negative ids are treated as absent.
        val driverId = json.optLongOrNull("driverId")?.takeIf { it > 0L }
        val phone = json.optStringOrBlank("phone").ifBlank { "--" }
        val city = json.optStringOrBlank("driverCity").ifBlank { "--" }
        return DriverBackendClosedAgentMember(
            memberId = memberId,
            driverId = driverId,
            phone = phone,
            driverCity = city,
            driverRealName = json.optStringOrBlank("driverRealName").takeUnlessBlank(),
            driverNickName = json.optStringOrBlank("driverNickName").takeUnlessBlank(),
            membershipActive = json.optBooleanOrNull("membershipActive") ?: false,
            membershipName = json.optStringOrBlank("membershipName").takeUnlessBlank(),
            membershipExpireTimeLabel = json.optStringOrBlank("membershipExpireTime")
                .takeUnlessBlank()
                ?.toListDateTimeLabel(),
            sourceType = json.optInt("sourceType", 0),
            status = json.optInt("status", 0),
            lastAckPolicyVersion = json.optLongOrNull("lastAckPolicyVersion") ?: 0L,
            lastAckTimeLabel = json.optStringOrBlank("lastAckTime")
                .takeUnlessBlank()
                ?.toListDateTimeLabel(),
            createTimeLabel = json.optStringOrBlank("createTime")
                .takeUnlessBlank()
                ?.toListDateTimeLabel()
        )
    }

    private fun toDriverBackendClosedAgentImportResult(json: JSONObject): DriverBackendClosedAgentImportResult {
        val failures = buildList {
            json.optJSONArray("failures")?.let { array ->
                for (index in 0 until array.length()) {
                    // Blank failure entries are dropped. The counts are taken as sent and not
                    // derived from this list.
                    array.optString(index).takeUnlessBlank()?.let { add(it) }
                }
            }
        }
        return DriverBackendClosedAgentImportResult(
            successCount = json.optInt("successCount", 0),
            failureCount = json.optInt("failureCount", 0),
            memberCount = json.optInt("memberCount", 0),
            failures = failures
        )
    }

    private fun toDriverBackendInviteCampaign(json: JSONObject): DriverBackendInviteCampaign {
        val startDate = json.optStringOrBlank("startTime").toShortDateLabel()
        val endDate = json.optStringOrBlank("endTime").toShortDateLabel()
        return DriverBackendInviteCampaign(
            title = json.optStringOrBlank("title").ifBlank { "邀新活动" },
            subtitle = json.optStringOrBlank("futitle").ifBlank { "分享推广码后可查看返佣与奖励进度。" },
            rule = json.optStringOrBlank("rule").ifBlank { "暂无活动说明" },
            photoUrl = json.optStringOrBlank("photo").takeUnlessBlank()?.let { normalizeBackendAssetUrl(it) },
            activityType = json.optStringOrBlank("activityType").ifBlank { "邀新活动" },
            areaName = json.optStringOrBlank("areaName").ifBlank { "全国" },
            periodLabel = when {
                // A missing start or end gives a one-sided label instead of a dangling dash.
                startDate.isBlank() && endDate.isBlank() -> "活动时间待配置"
                startDate.isBlank() -> "截止 $endDate"
                endDate.isBlank() -> "$startDate 起"
                else -> "$startDate - $endDate"
            }
        )
    }

    private fun toDriverBackendPromoteBonusRules(array: JSONArray): List<DriverBackendPromoteBonusRule> {
        return array.toJsonObjectList()
            .map { json ->
                DriverBackendPromoteBonusRule(
                    levelName = json.optStringOrBlank("levelName").ifBlank { "代理" },
                    personNum = json.opt("personNum")?.toString().orEmpty().ifBlank { "--" },
                    minCharge = json.opt("minCharge")?.toString().orEmpty().ifBlank { "--" },
                    rule = json.optStringOrBlank("rule").ifBlank { "--" }
                )
            }
    }

    private fun toDriverBackendPromoteBonusDetails(array: JSONArray): List<DriverBackendPromoteBonusDetail> {
        return array.toJsonObjectList()
            .map { json ->
                val createTimeRaw = json.optStringOrBlank("createTime")
                DriverBackendPromoteBonusDetail(
                    phone = json.optStringOrBlank("phone").ifBlank { "--" },
                    chargeMoney = json.opt("chargeMoney")?.toString().orEmpty().ifBlank { "--" },
                    bonusMoney = json.opt("bonusMoney")?.toString().orEmpty().ifBlank { "--" },
                    createdAt = createTimeRaw.toListDateTimeLabel(),
                    createdAtRaw = createTimeRaw,
                    createdMonth = createTimeRaw.takeIf { it.length >= 7 && it[4] == '-' }?.substring(0, 7),
                    detailLabel = json.optStringOrBlank("phone").ifBlank { "推广返佣" },
                    sourceLabel = "推广返佣"
                )
            }
    }

    private fun toDriverBackendCommissionDetails(arrays: List<JSONArray>): List<DriverBackendPromoteBonusDetail> {
        return arrays
            .flatMap { array ->
                array.toJsonObjectList().mapNotNull { toDriverBackendCommissionDetail(it) }
            }
            .distinctBy { detail ->
                "${detail.sourceLabel}_${detail.detailLabel}_${detail.bonusMoney}_${detail.createdAtRaw}_${detail.chargeMoney}"
            }
            .sortedByDescending { it.createdAtRaw }
    }

    private fun toDriverBackendCommissionDetail(json: JSONObject): DriverBackendPromoteBonusDetail? {
        val createTimeRaw = json.optStringOrBlank("createTime")
        val type = json.optLongOrNull("type")?.toInt()
        val content = json.optStringOrBlank("content")
        // A blank or missing money field returns from the whole function, so such rows are dropped
        // before the type check.
        val money = json.opt("money")?.toString().orEmpty().ifBlank { return null }
        // Only types 1, 2 and 3 produce a row. Anything else, including a missing or non-numeric
        // type, yields null.
        if (type !in setOf(1, 2, 3)) return null

        val sourceLabel = when (type) {
            1 -> "派单佣金"
            2 -> "接单佣金"
            3 -> "推广返佣"
            else -> content.ifBlank { "佣金流水" }
        }
        // This is the text after the first "&". With no "&" it is blank and shows as "--".
        val chargeMoney = parsePromoteChargeMoney(content).ifBlank { "--" }
        // Only promotion rebates show a phone. Other types repeat the source label in that slot.
        val phone = if (type == 3) parsePromotePhone(content).ifBlank { sourceLabel } else sourceLabel
        return DriverBackendPromoteBonusDetail(
            phone = phone,
            chargeMoney = chargeMoney,
            bonusMoney = money,
            createdAt = createTimeRaw.toMoneyLogDateTimeLabel(),
            createdAtRaw = createTimeRaw,
            createdMonth = createTimeRaw.takeIf { it.length >= 7 && it[4] == '-' }?.substring(0, 7),
            detailLabel = content.ifBlank { sourceLabel },
            sourceLabel = sourceLabel
        )
    }

    // Takes the number between "--" and "&" and masks its middle four digits.
    private fun parsePromotePhone(content: String): String {
        // With no "--" the part is empty and the result is blank. Parts of 7 to 10 characters
        // without an 11-digit run come back unmasked, e.g. "12345678901" becomes "123****8901".
        val sourcePart = content.substringAfter("--", "").substringBefore("&").trim()
        if (sourcePart.length < 7) return ""
        return sourcePart.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
    }

    private fun parsePromoteChargeMoney(content: String): String {
        return content.substringAfter("&", "").trim()
    }

    internal fun JSONObject.optStringOrBlank(vararg names: String): String {
        for (name in names) {
            // org.json returns JSONObject.NULL for a JSON null, which is not Kotlin null, so its
            // text "null" is returned here.
            val value = opt(name) ?: continue
            value.toString().takeUnlessBlank()?.let { return it }
        }
        return ""
    }

    internal fun JSONObject.optLongOrNull(vararg names: String): Long? {
        for (name in names) {
            val value = opt(name) ?: continue
            // A non-integer value such as "1.5" fails to parse and falls through to the next name.
            value.toString().takeUnlessBlank()?.toLongOrNull()?.let { return it }
        }
        return null
    }

    private fun JSONObject.optBooleanOrNull(vararg names: String): Boolean? {
        for (name in names) {
            if (!has(name)) continue
            // Unrecognised strings fall through to the next name, and numbers are truncated first,
            // so 0.5 reads as false.
            when (val value = opt(name)) {
                null -> continue
                is Boolean -> return value
                is Number -> return value.toInt() != 0
                else -> when (value.toString().trim().lowercase()) {
                    "1", "true", "yes", "y" -> return true
                    "0", "false", "no", "n" -> return false
                }
            }
        }
        return null
    }

    private fun JSONObject.hasAnyKey(vararg names: String): Boolean {
        return names.any { has(it) }
    }

    internal fun JSONArray.toJsonObjectList(): List<JSONObject> {
        return buildList {
            for (index in 0 until length()) {
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                optJSONObject(index)?.let { add(it) }
            }
        }
    }

    private fun String?.toShortDateLabel(): String {
        // This keeps the leading date part, e.g. the first 10 characters of "yyyy-MM-dd HH:mm:ss".
        return orEmpty().take(10)
    }

    private fun String?.toMembershipDateTimeLabel(): String {
        val normalized = orEmpty().trim().replace('T', ' ')
        if (normalized.equals("null", ignoreCase = true)) return ""
        return when {
            normalized.length >= 19 -> normalized.take(19)
            // A date-only value is extended to the last second of that day.
            normalized.length == 10 -> "$normalized 23:59:59"
            else -> normalized
        }
    }

}
