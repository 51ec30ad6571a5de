package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.pricing.domain.BillingBreakdownItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

class LegacyDriverBackendRepository {
    /**
     * Returns null when the response has no "order" object. The snapshot overrides order fields
     * first and is then attached to the result as well.
     */
    private fun JSONObject.toDriverBackendOrderFromSettlementSnapshotResponse(): DriverBackendOrder? {
        val orderJson = optJSONObject("order") ?: return null
        val settlementSnapshot = optJSONObject("settlementSnapshot")?.toDriverBackendSettlementSnapshot()
        return orderJson.toDriverBackendOrder().applySettlementSnapshot(settlementSnapshot).copy(settlementSnapshot = settlementSnapshot)
    }

    private fun JSONObject.toDriverBackendOrderTrack(): DriverBackendOrderTrack? {
        // A missing or non-positive id makes the whole track null.
        val id = optLong("id").takeIf { it > 0L } ?: return null
        val points = mutableListOf<DriverMapCoordinate>()
        val pointArray = optJSONArray("points")
        if (pointArray != null) {
            for (index in 0 until pointArray.length()) {
                // Points that cannot be parsed are dropped rather than failing the track.
                val point = parseDriverTrackCoordinate(pointArray.opt(index))
                if (point != null) {
                    points += point
                }
            }
        }
        return DriverBackendOrderTrack(
            orderId = id,
            orderNo = optStringOrBlank("orderNo").ifBlank { "THW$id" },
            points = points,
        )
    }

    private fun JSONObject.toDriverBackendSettlementSnapshot(): DriverBackendSettlementSnapshot {
        return DriverBackendSettlementSnapshot(
            snapshotVersion = optStringOrBlank("snapshotVersion").takeUnlessBlank(),
            templateSnapshotJson = optStringOrBlank("templateSnapshot").takeUnlessBlank(),
            runtimeSnapshotJson = optStringOrBlank("runtimeSnapshot").takeUnlessBlank(),
            billingSnapshotJson = optStringOrBlank("billingSnapshot").takeUnlessBlank(),
            displaySnapshotJson = optStringOrBlank("displaySnapshot").takeUnlessBlank(),
            trackSnapshotJson = optStringOrBlank("trackSnapshot").takeUnlessBlank(),
            evidenceSnapshotJson = optStringOrBlank("evidenceSnapshot").takeUnlessBlank(),
            driverAppVersion = optStringOrBlank("driverAppVersion").takeUnlessBlank(),
            collectionMethod = optStringOrBlank("collectionMethod").takeUnlessBlank(),
            collectionQrChannel = optStringOrBlank("collectionQrChannel").takeUnlessBlank(),
            snapshotHash = optStringOrBlank("snapshotHash").takeUnlessBlank(),
        )
    }

    private fun DriverBackendOrder.applySettlementSnapshot(
        snapshot: DriverBackendSettlementSnapshot?,
    ): DriverBackendOrder {
        if (snapshot == null) {
            return this
        }
        // Snapshot JSON that fails to parse is treated as absent, so the order keeps its own
        // values.
        val runtime = snapshot.runtimeSnapshotJson?.let { runCatching { JSONObject(it) }.getOrNull() }
        val billing = snapshot.billingSnapshotJson?.let { runCatching { JSONObject(it) }.getOrNull() }
        val display = snapshot.displaySnapshotJson?.let { runCatching { JSONObject(it) }.getOrNull() }
        // An empty or unparseable breakdown keeps the order's existing items.
        val settlementFeeBreakdown = billing?.optStringOrBlank("feiyongJson")
            ?.takeUnlessBlank()
            ?.let(::parseBackendFeeBreakdown)
            .orEmpty()

        // Every field falls back to the order's value when the snapshot lacks it or it is blank.
        // startAddr and endAddr feed both the short and the detail address.
        return copy(
            customerName = display?.optStringOrBlank("customerName")?.takeUnlessBlank() ?: customerName,
            customerPhone = display?.optStringOrBlank("customerPhone")?.takeUnlessBlank() ?: customerPhone,
            pickup = runtime?.optStringOrBlank("startAddr")?.takeUnlessBlank() ?: pickup,
            destination = runtime?.optStringOrBlank("endAddr")?.takeUnlessBlank() ?: destination,
            pickupDetail = runtime?.optStringOrBlank("startAddr")?.takeUnlessBlank() ?: pickupDetail,
            destinationDetail = runtime?.optStringOrBlank("endAddr")?.takeUnlessBlank() ?: destinationDetail,
            cityName = runtime?.optStringOrBlank("cityName")
                ?.takeUnlessBlank()
                ?.let(::normalizeCityName)
                ?: cityName,
            startedAtLabel = runtime?.optLongOrNull("serviceStartedAtEpochMillis")
                ?.takeIf { it > 0L }
                ?.let(::formatBackendEpochMillis)
                ?: startedAtLabel,
            amountYuan = billing?.optNumber("orderMoney")
                ?: billing?.optNumber("payMoney")
                ?: amountYuan,
            mileageKm = runtime?.optNumber("mileageNum") ?: mileageKm,
            waitingMinutes = runtime?.optNumber("waitingDurationMinutes")?.roundToInt() ?: waitingMinutes,
            serviceDurationMinutes = runtime?.optNumber("serviceDurationMinutes")
                ?.roundToInt()
                ?.coerceAtLeast(0)
                ?: serviceDurationMinutes,
            feeBreakdownItems = settlementFeeBreakdown.ifEmpty { feeBreakdownItems },
            returnFeeYuan = billing?.optNumber("returnAmount") ?: returnFeeYuan,
            weatherFeeYuan = billing?.optNumber("weatherAmount") ?: weatherFeeYuan,
            mileageCostYuan = billing?.optNumber("mileageCost") ?: mileageCostYuan,
            parkingFeeYuan = billing?.optNumber("parkingFee") ?: parkingFeeYuan,
            tollFeeYuan = billing?.optNumber("tollFee") ?: tollFeeYuan,
            refuelingFeeYuan = billing?.optNumber("refuelingFee") ?: refuelingFeeYuan,
            otherFeeYuan = billing?.optNumber("otherFee") ?: otherFeeYuan,
            startCoordinate = runtime?.optStringOrBlank("startIp")?.takeUnlessBlank() ?: startCoordinate,
            destinationCoordinate = runtime?.optStringOrBlank("endIp")?.takeUnlessBlank() ?: destinationCoordinate,
            weatherMultiplier = billing?.optNumber("weatherMultiplier") ?: weatherMultiplier,
        )
    }

    private fun parseBackendFeeBreakdown(rawValue: Any?): List<BillingBreakdownItem> {
        val array = when (rawValue) {
            is JSONArray -> rawValue
            is String -> rawValue.takeIf(String::isNotBlank)?.let {
                runCatching { JSONArray(it) }.getOrNull()
            }
            else -> null
        } ?: return emptyList()

        val items = mutableListOf<BillingBreakdownItem>()
        for (index in 0 until array.length()) {
            // Entries that are not objects or have a blank label are skipped, and a missing amount
            // counts as 0.0.
            val item = array.optJSONObject(index) ?: continue
            val label = item.optStringOrBlank("name", "label")
            if (label.isBlank()) continue
            val amount = item.optNumber("money") ?: item.optNumber("amountYuan") ?: 0.0
            items += BillingBreakdownItem(
                label = label,
                amountYuan = amount,
                detail = item.optStringOrBlank("detail"),
            )
        }
        return items
    }

    /**
     * Output has no year and is always shown in Asia/Shanghai time, whatever the device zone. A
     * formatting failure yields an empty string.
     */
    private fun formatBackendEpochMillis(epochMillis: Long): String {
        return runCatching {
            SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).apply {
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            }.format(Date(epochMillis))
        }.getOrDefault("")
    }

    private fun JSONObject.resolveBackendOrderServiceDurationMinutes(): Int? {
        val serviceStartedAtMillis = optStringOrBlank(
            "kaishishijian",
            "serviceStartedAt",
            "serviceStartedAtLabel",
        ).parseBackendEpochMillisOrNull()
        val completedAtMillis = optStringOrBlank(
            "jieshushijian",
            "wanchengTime",
            "completedAt",
            "settledAt",
        ).parseBackendEpochMillisOrNull()

        // Both timestamps must parse, otherwise no duration is derived.
        if (serviceStartedAtMillis == null || completedAtMillis == null) {
            return null
        }

        // A completion before the start is clamped to zero, and zero yields null rather than a
        // zero-minute duration.
        val serviceDurationMillis = (completedAtMillis - serviceStartedAtMillis).coerceAtLeast(0L)
        return if (serviceDurationMillis <= 0L) {
            null
        } else {
            // Round up to whole minutes.
            ((serviceDurationMillis + 59_999L) / 60_000L).toInt()
        }
    }

    /**
     * Strips a 'T' separator, anything after '+' and fractional seconds, so
     * "2020-01-02T03:04:05.678+08:00" is parsed as "2020-01-02 03:04:05". Returns null when the
     * result is blank or matches no form.
     */
    private fun String.parseBackendEpochMillisOrNull(): Long? {
        val normalized = trim()
            .replace('T', ' ')
            .substringBefore("+")
            .substringBefore(".")
            .trim()
        if (normalized.isBlank()) {
            return null
        }

        // Ten digits or fewer are treated as epoch seconds.
        normalized.toLongOrNull()?.let { rawMillis ->
            return if (normalized.length <= 10) rawMillis * 1000L else rawMillis
        }

        // Patterns with seconds come first because parse(String) accepts a matching prefix, so a
        // minutes-only pattern would also take a string with seconds and drop them.
        return listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm",
        ).firstNotNullOfOrNull { pattern ->
            runCatching {
                SimpleDateFormat(pattern, Locale.CHINA).apply {
                    // Strict parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them over.
                    isLenient = false
                }.parse(normalized)?.time
            }.getOrNull()
        }
    }

    companion object
}
