package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.roundToInt

// Converts raw backend JSON objects and arrays into the driver-side models for start info, policies,
// messages, feedback, notices, upgrades, recharge orders, duty clocks and orders.
class LegacyDriverBackendRepository {
    /**
     * A blank driver field yields no avatar URL; other values go through asset URL normalisation.
     */
    private fun JSONObject.toDriverBackendStartInfo(): DriverBackendStartInfo {
        return DriverBackendStartInfo(
            driverAvatarUrl = optStringOrBlank("driver")
                .takeUnlessBlank()
                ?.let(::normalizeBackendAssetUrl)
        )
    }

    /**
     * Blank title or content falls back to placeholder text, so the document always has something
     * to render.
     */
    private fun JSONObject.toDriverBackendPolicyDocument(): DriverBackendPolicyDocument {
        return DriverBackendPolicyDocument(
            title = optStringOrBlank("title").ifBlank { "协议文档" },
            content = optStringOrBlank("content").ifBlank { "<p>暂无协议内容</p>" },
            updateTimeLabel = optStringOrBlank("updateTime", "gmtModified", "createTime").toListDateTimeLabel()
        )
    }

    /**
     * Status 1 marks a message as read. Any other or missing status counts as unread.
     */
    private fun JSONObject.toDriverBackendMessage(): DriverBackendMessage {
        return DriverBackendMessage(
            id = opt("id")?.toString().orEmpty(),
            title = optStringOrBlank("title").ifBlank { "系统消息" },
            content = optStringOrBlank("content", "summary").ifBlank { "暂无内容" },
            timeLabel = optStringOrBlank("createTime", "updateTime").toListDateTimeLabel(),
            unread = optLongOrNull("status")?.let { it != 1L } ?: true
        )
    }

    /**
     * Records are ordered by id, highest first.
     */
    private fun JSONArray.toDriverBackendFeedbackRecords(): List<DriverBackendFeedbackRecord> {
        return toJsonObjectList()
            .mapNotNull { it.toDriverBackendFeedbackRecord() }
            .sortedByDescending { it.id }
    }

    /**
     * Records without a numeric id are dropped, and a missing status defaults to 0. Blank create
     * and review times show as "--".
     */
    private fun JSONObject.toDriverBackendFeedbackRecord(): DriverBackendFeedbackRecord? {
        val recordId = optLongOrNull("id") ?: return null
        val createTimeRaw = optStringOrBlank("createTime", "createdAt", "create_time")
        return DriverBackendFeedbackRecord(
            id = recordId,
            content = optStringOrBlank("content"),
            state = optLongOrNull("status")?.toInt() ?: 0,
            createTimeLabel = createTimeRaw.toListDateTimeLabel().ifBlank { "--" },
            createTimeRaw = createTimeRaw,
            reviewer = optStringOrBlank("huifuren"),
            reviewTimeLabel = optStringOrBlank("huifushijian").toListDateTimeLabel().ifBlank { "--" },
            reviewContent = optStringOrBlank("huifuneirong")
        )
    }

    private fun JSONObject.toDriverBackendNotice(): DriverBackendNotice {
        return DriverBackendNotice(
            id = opt("id")?.toString().orEmpty(),
            title = optStringOrBlank("noticeTitle", "title").ifBlank { "系统公告" },
            content = optStringOrBlank("noticeContent", "content", "summary").ifBlank { "暂无内容" },
            timeLabel = optStringOrBlank("createTime", "updateTime").toListDateTimeLabel()
        )
    }

    /**
     * A notice without a numeric noticeId is dropped. An explicit enabled flag wins; otherwise
     * status 0, or no status, means enabled.
     */
    private fun JSONObject.toDriverBackendAgentNotice(): DriverBackendAgentNotice? {
        val noticeId = optLongOrNull("noticeId") ?: return null
        return DriverBackendAgentNotice(
            id = noticeId,
            title = optStringOrBlank("title").ifBlank { "代理公告" },
            content = optStringOrBlank("content").ifBlank { "暂无内容" },
            enabled = optBooleanOrNull("enabled") ?: (optInt("status", 0) == 0),
            timeLabel = optStringOrBlank("createTime").takeUnlessBlank()?.toListDateTimeLabel()
        )
    }

    /**
     * A missing editionNo returns null, meaning there is no upgrade to offer. Force update accepts
     * either the number 1 or the string "1".
     */
    private fun JSONObject.toDriverBackendAppUpgrade(): DriverBackendAppUpgrade? {
        val versionCode = optStringOrBlank("editionNo").takeUnlessBlank() ?: return null
        return DriverBackendAppUpgrade(
            versionCode = versionCode,
            content = optStringOrBlank("content").ifBlank { "发现新版本，请尽快升级后继续使用。" },
            forceUpdate = optLongOrNull("force") == 1L || optStringOrBlank("force") == "1",
            packageUrl = optStringOrBlank("pkgUrl")
                .takeUnlessBlank()
                ?.let(::normalizeBackendAssetUrl)
        )
    }

    private fun JSONObject.toDriverBackendRechargeOrder(
        payChannel: DriverBackendRechargePayChannel
    ): DriverBackendRechargeOrder {
        // Without a djChongzhi object, the id is null, the amount is 0.0 and the order number
        // becomes the current backend date-time string.
        val rechargePayload = optJSONObject("djChongzhi")
        val orderString = opt("orderString")
        return DriverBackendRechargeOrder(
            djChongzhiId = rechargePayload?.optLongOrNull("id"),
            orderNo = rechargePayload?.optStringOrBlank("orderNo")
                .orEmpty()
                .ifBlank { currentBackendDateTime() },
            payMoney = rechargePayload?.optNumber("payMoney") ?: 0.0,
            payChannel = payChannel,
            orderString = when (orderString) {
                is JSONObject -> orderString.toString()
                // A missing orderString stays null. A nested object is serialised whole. Any other
                // value is kept as text unless it is blank.
                null -> null
                else -> orderString.toString().takeUnlessBlank()
            }
        )
    }

    private suspend fun isRechargeOrderPaid(
        account: DriverAccount,
        rechargeOrderNo: String,
        type: String
    ): Boolean {
        // A blank order number returns false without calling the list endpoint.
        if (rechargeOrderNo.isBlank()) return false
        val rows = postTableRows(
            path = "/api/djChongzhi/list",
            params = mapOf(
                "userId" to account.requireDriverId().toString(),
                "orderNo" to rechargeOrderNo,
                "type" to type
            ),
            token = account.authToken
        )
        // Prefer the row with the same order number, otherwise fall back to the first row.
        val matchedRow = (0 until rows.length())
            .mapNotNull { rows.optJSONObject(it) }
            .firstOrNull { it.optString("orderNo") == rechargeOrderNo }
            ?: (0 until rows.length()).mapNotNull { rows.optJSONObject(it) }.firstOrNull()
        // Only orderStatus 1 counts as paid; an empty result or a row without orderStatus yields
        // false.
        return matchedRow?.optLong("orderStatus") == 1L
    }

    private fun List<DriverBackendMemberPackage>.toClosedAgentMemberPlanJson(): JSONArray {
        return JSONArray().apply {
            // The label is needed because inside apply, this refers to the new JSONArray, not the
            // plan list.
            this@toClosedAgentMemberPlanJson.forEach { plan ->
                put(plan.toClosedAgentMemberPlanSnapshot())
            }
        }
    }

    private fun DriverBackendMemberPackage.toClosedAgentMemberPlanSnapshot(): JSONObject {
        return JSONObject().apply {
            put("packageId", packageId)
            put("packageName", packageName)
            put("memberTypeId", memberTypeId)
            put("memberDays", memberDays)
            put("serviceContent", serviceContent)
            put("favourDesc", favourDesc)
            put("amountYuan", amountYuan)
            // The tier is stored by its enum name, so renaming an enum constant changes the
            // snapshot.
            put("tier", tier.name)
        }
    }

    /**
     * The label comes from startTime, with createTime as the alternative; the id may be null.
     */
    private fun JSONObject.toDriverBackendDutyClock(): DriverBackendDutyClock {
        return DriverBackendDutyClock(
            id = optLongOrNull("id"),
            timeLabel = optStringOrBlank("startTime", "createTime").toListDateTimeLabel()
        )
    }

    private fun JSONArray.toDriverBackendOrders(): List<DriverBackendOrder> {
        return toJsonObjectList().map { it.toDriverBackendOrder() }
    }

    private fun JSONObject.toDriverBackendOrder(): DriverBackendOrder {
        // A missing id becomes 0, so an order without orderNo is labelled "THW0".
        val id = optLongOrNull("id") ?: 0L
        val statusCode = optLongOrNull("orderStatus") ?: 0L
        // The raw createTime is kept separately so the epoch millis are parsed from it, not from
        // the display labels.
        val start = optStringOrBlank("createTime")
        val dateTime = resolveDriverBackendOrderTimeLabels()
        val serviceDurationMinutes = resolveBackendOrderServiceDurationMinutes()
        // Backend durations are tried in the order routeDurationMinutes, serviceDurationMinutes,
        // durationMinutes, then the text fields. For example, 12.5 rounds to 13. A negative result
        // is clamped to 0 below; if none is present, the locally resolved service duration is
        // used.
        val backendEstimatedDurationMinutes = optNumber("routeDurationMinutes")
            ?.roundToInt()
            ?: optNumber("serviceDurationMinutes")
            ?.roundToInt()
            ?: optNumber("durationMinutes")
            ?.roundToInt()
            ?: optStringOrBlank("serviceDuration", "routeDuration").toDoubleOrNull()?.roundToInt()
        val phone = optStringOrBlank("phone", "customerPhone")
        val resolvedName = optStringOrBlank("realName", "userName", "customerName", "nickName").ifBlank {
            // For phone "13800001234" the name becomes "尾号1234乘客". A phone shorter than four
            // characters gives "临时客户".
            val passengerTail = phone.takeLast(4).takeIf { it.length == 4 }
            if (passengerTail != null) "尾号${passengerTail}乘客" else "临时客户"
        }
        // A templateId of "0" is treated as absent, like a blank one. minBillableMileage is always
        // null here.
        return DriverBackendOrder(
            id = id,
            orderNo = optStringOrBlank("orderNo").ifBlank { "THW$id" },
            customer = resolvedName,
            passengerPhone = phone,
            pickup = optStringOrBlank("startAddr", "pickup"),
            destination = optStringOrBlank("endAddr", "destination"),
            scheduledStartAddress = optStringOrBlank("startAddr1", "startAddr", "pickup"),
            scheduledEndAddress = optStringOrBlank("endAddr1", "endAddr", "destination"),
            city = optStringOrBlank("city").normalizeCityName(),
            startedAtLabel = dateTime.startedAtLabel,
            listStartedAtLabel = dateTime.listStartedAtLabel,
            startedAtEpochMillis = start.parseBackendEpochMillisOrNull(),
            orderStatus = statusCode,
            orderStatusName = optStringOrBlank("orderStatusName", "statusName", "statusLabel")
                .ifBlank { statusCode.toOrderStatusLabel() },
            orderType = optLongOrNull("orderType") ?: optLongOrNull("type"),
            estimatedOrderAmount = optNumber("orderMoney")
                ?: optNumber("payMoney")
                ?: optNumber("orderAmount")
                ?: optNumber("estimatedOrderAmount")
                ?: 0.0,
            estimatedMileageKm = optNumber("mileageNum") ?: 0.0,
            estimatedDurationMinutes = optStringOrBlank("times")
                .toDoubleOrNull()
                ?.roundToInt()
                ?: 0,
            serviceDurationMinutes = backendEstimatedDurationMinutes?.coerceAtLeast(0)
                ?: serviceDurationMinutes,
            billingBreakdownItems = parseBackendFeeBreakdown(opt("feiyong")),
            denghouMoney = optNumber("denghouMoney") ?: 0.0,
            returnAmount = optNumber("returnAmount") ?: 0.0,
            weatherAmount = optNumber("weatherAmount") ?: 0.0,
            mileageCost = optNumber("mileageCost") ?: 0.0,
            parkingFee = optNumber("parkingFee") ?: 0.0,
            tollFee = optNumber("tollFee") ?: 0.0,
            refuelingFee = optNumber("refuelingFee") ?: 0.0,
            otherFee = optNumber("otherFee") ?: 0.0,
            remark = optStringOrBlank("quxiao", "cancelReason").takeUnlessBlank(),
            templateId = optStringOrBlank("templateId").takeUnlessBlank()?.takeUnless { it == "0" },
            tid = optStringOrBlank("tid").takeUnlessBlank(),
            trid = optStringOrBlank("trid").takeUnlessBlank(),
            gaodeAppKey = optStringOrBlank("gaodeAppKey").takeUnlessBlank(),
            gaodeSid = optStringOrBlank("gaodeSid").takeUnlessBlank(),
            gaodeWebKey = optStringOrBlank("gaodeWebKey").takeUnlessBlank(),
            startIp = optStringOrBlank("startIp").takeUnlessBlank(),
            endIp = optStringOrBlank("endIp").takeUnlessBlank(),
            weatherMultiplier = optNumber("weatherMultiplier"),
            minBillableMileage = null,
            startedAtFullLabel = dateTime.startedAtFullLabel,
            completedAtLabel = dateTime.completedAtLabel
        )
    }

}
