/*
 * Keeps one diagnostic trace for a single order in private SharedPreferences, stored as a JSON
 * string under one key, and turns it into an upload JSON when the order completes.
 * recordDiagnosticEvent finds an order number and restores the stored snapshot. It starts a new
 * snapshot if the number differs, appends an event built from the order and meter state, keeps the
 * newest events and writes everything back. buildCompletedOrderTraceJson reads that same snapshot
 * and returns null unless it belongs to the given order, while clear deletes it. Recording
 * replaces the trace of any earlier order.
 */
package com.welririx.driver.data.diagnostics

import android.content.Context
import android.content.SharedPreferences
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.location.ServiceAutoMeterState
import java.math.BigDecimal
import java.math.RoundingMode
import org.json.JSONArray
import org.json.JSONObject

private const val ORDER_LIFECYCLE_TRACE_PREFS_NAME = "thw_driver_order_lifecycle_trace"

private const val KEY_ACTIVE_ORDER_TRACE = "active_order_trace"

/**
 * Cap applied by compactEvents after each append: with 120 stored events, the next append drops
 * the earliest one in list order.
 */
private const val MAX_ORDER_LIFECYCLE_TRACE_EVENTS = 120

/**
 * isEnabled returns this value, and recording and export both return early when it is false; clear
 * does not check it.
 */
private const val ENABLE_ORDER_LIFECYCLE_TRACE_UPLOAD = true

class OrderLifecycleTraceRepository(context: Context) {
    /**
     * The preferences come from the application context rather than the Context passed in.
     */
    private val prefs = context.applicationContext.getSharedPreferences(ORDER_LIFECYCLE_TRACE_PREFS_NAME, Context.MODE_PRIVATE)

    fun isEnabled(): Boolean = ENABLE_ORDER_LIFECYCLE_TRACE_UPLOAD

    fun recordDiagnosticEvent(
        level: DriverDiagnosticLevel,
        title: String,
        detail: String,
        route: String?,
        orderNo: String?,
        order: ActiveServiceOrder?,
        serviceAutoMeterState: ServiceAutoMeterState,
    ) {
        if (!isEnabled()) return
        // The order number is taken from the trimmed non-blank argument first, then from the
        // order, then from the stored snapshot; if none gives one, the event is dropped silently.
        val normalizedOrderNo = orderNo?.trim()?.takeIf { it.isNotBlank() } ?: order?.orderNo ?: restoreSnapshot()?.orderNo ?: return
        val current = restoreSnapshot()
        // A different order number throws away the whole previous trace and starts from a snapshot
        // built with only the order number set.
        val resetCurrent = if (current?.orderNo != normalizedOrderNo) OrderLifecycleTraceSnapshot(orderNo = normalizedOrderNo) else current
        // Appending before trimming keeps the stored list at no more than
        // MAX_ORDER_LIFECYCLE_TRACE_EVENTS, and persist rewrites the full snapshot every time.
        persist(resetCurrent.copy(events = compactEvents(resetCurrent.events + buildEvent(
            orderNo = normalizedOrderNo,
            type = "diagnostic",
            level = level.name,
            title = title,
            detail = detail,
            route = route,
            order = order,
            serviceAutoMeterState = serviceAutoMeterState,
        ))))
    }

    fun buildCompletedOrderTraceJson(
        order: ActiveServiceOrder,
        serviceAutoMeterState: ServiceAutoMeterState,
    ): String? {
        if (!isEnabled()) return null
        // Returns null when nothing is stored or the stored trace belongs to another order;
        // exporting does not remove the trace, so callers clear it separately.
        val current = restoreSnapshot() ?: return null
        if (current.orderNo != order.orderNo) return null
        return JSONObject().apply {
            put("traceVersion", 1)
            put("orderNo", order.orderNo)
            order.backendOrderId?.let { put("backendOrderId", it) }
            put("driverAppVersion", currentAppVersionLabel())
            put("createdAtEpochMillis", current.createdAtEpochMillis)
            put("exportedAtEpochMillis", currentEpochMillis())
            // The count of stored events, so it is at most 120 after trimming.
            put("eventCount", current.events.size)
            put("orderSnapshot", orderSnapshotToJson(order, serviceAutoMeterState))
            put("events", JSONArray().apply {
                // Stored events are in append order, so the export sorts them by timestamp;
                // sortedBy is stable, so equal timestamps keep their append order.
                current.events.sortedBy { it.createdAtEpochMillis }.forEach { put(eventToJson(it)) }
            })
        }.toString()
    }

    fun clear(orderNo: String? = null) {
        val current = restoreSnapshot() ?: return
        // A null or blank argument clears whatever trace is stored; otherwise only a trace for
        // that exact order number is removed.
        if (orderNo.isNullOrBlank() || current.orderNo == orderNo) {
            prefs.edit().remove(KEY_ACTIVE_ORDER_TRACE).apply()
        }
    }

    private fun restoreSnapshot(): OrderLifecycleTraceSnapshot? {
        val raw = prefs.getString(KEY_ACTIVE_ORDER_TRACE, null) ?: return null
        // Malformed stored JSON makes runCatching yield null, which callers treat as no trace, and
        // the next recorded event overwrites it.
        return runCatching {
            val json = JSONObject(raw)
            // runCatching is inline, so this return leaves restoreSnapshot itself with null when
            // the stored order number is missing or blank.
            val orderNo = json.optString("orderNo").takeIf { it.isNotBlank() } ?: return null
            // A missing or non-positive creation time is replaced by the current time on each
            // restore, so it only stays fixed once it has been persisted.
            OrderLifecycleTraceSnapshot(
                orderNo = orderNo,
                createdAtEpochMillis = json.optLong("createdAtEpochMillis").takeIf { it > 0L } ?: currentEpochMillis(),
                events = json.optJSONArray("events")?.let(::parseEvents).orEmpty(),
            )
        }.getOrNull()
    }

    /**
     * apply() writes asynchronously; a restoreSnapshot on this same instance still sees the new
     * value at once.
     */
    private fun persist(snapshot: OrderLifecycleTraceSnapshot) {
        prefs.edit().putString(
            KEY_ACTIVE_ORDER_TRACE,
            JSONObject().apply {
                put("orderNo", snapshot.orderNo)
                put("createdAtEpochMillis", snapshot.createdAtEpochMillis)
                put("events", JSONArray().apply {
                    snapshot.events.forEach { put(eventToJson(it)) }
                })
            }.toString(),
        ).apply()
    }

    /**
     * Entries that are not objects or have no non-blank id are skipped; type and level fall back
     * to fixed defaults, and blank optional strings become null.
     */
    private fun parseEvents(array: JSONArray): List<OrderLifecycleTraceEvent> = buildList {
        for (index in 0 until array.length()) {
            val json = array.optJSONObject(index) ?: continue
            val id = json.optString("id").takeIf { it.isNotBlank() } ?: continue
            add(
                OrderLifecycleTraceEvent(
                    id = id,
                    type = json.optString("type").ifBlank { "diagnostic" },
                    level = json.optString("level").ifBlank { "Info" },
                    title = json.optString("title"),
                    detail = json.optString("detail"),
                    route = json.optString("route").takeIf { it.isNotBlank() },
                    phase = json.optString("phase").takeIf { it.isNotBlank() },
                    serviceStage = json.optString("serviceStage").takeIf { it.isNotBlank() },
                    traveledDistanceKm = json.optNullableDouble("traveledDistanceKm"),
                    serviceDurationMinutes = json.optNullableInt("serviceDurationMinutes"),
                    waitingDurationMinutes = json.optNullableInt("waitingDurationMinutes"),
                    billingTotalYuan = json.optNullableDouble("billingTotalYuan"),
                    trackPointCount = json.optNullableInt("trackPointCount"),
                    ignoredPointCount = json.optNullableInt("ignoredPointCount"),
                    coordinate = json.optString("coordinate").takeIf { it.isNotBlank() },
                    restoredFromLocalCache = json.optNullableBoolean("restoredFromLocalCache"),
                    createdAtEpochMillis = json.optLong("createdAtEpochMillis").takeIf { it > 0L } ?: currentEpochMillis(),
                ),
            )
        }
    }

    /**
     * Builds the event id from the current millis and the hash codes of the raw title and detail,
     * for example trace_<millis>_<hash>_<hash>. The title is trimmed, a blank title gets a
     * placeholder, and it is cut to 60 chars; detail is cut to 180 and route to 120. Meter counts
     * and the longitude,latitude coordinate are filled only when the meter state has the same
     * order number; otherwise they are null.
     */
    private fun buildEvent(
        orderNo: String,
        type: String,
        level: String,
        title: String,
        detail: String,
        route: String?,
        order: ActiveServiceOrder?,
        serviceAutoMeterState: ServiceAutoMeterState,
    ): OrderLifecycleTraceEvent = OrderLifecycleTraceEvent(
        id = "trace_${currentEpochMillis()}_${title.hashCode()}_${detail.hashCode()}",
        type = type,
        level = level,
        title = title.trim().ifBlank { "未命名事件" }.take(60),
        detail = detail.trim().take(180),
        route = route?.trim()?.takeIf { it.isNotBlank() }?.take(120),
        phase = order?.phase?.name,
        serviceStage = order?.serviceStage?.name,
        traveledDistanceKm = order?.runtimeContext?.traveledDistanceKm?.roundToScale(2),
        serviceDurationMinutes = order?.runtimeContext?.serviceDurationMinutes,
        waitingDurationMinutes = order?.runtimeContext?.waitingDurationMinutes,
        billingTotalYuan = order?.billingResult?.totalYuan?.roundToScale(2),
        trackPointCount = serviceAutoMeterState.takeIf { it.orderNo == orderNo }?.trackPointCount,
        ignoredPointCount = serviceAutoMeterState.takeIf { it.orderNo == orderNo }?.ignoredPointCount,
        coordinate = serviceAutoMeterState.takeIf { it.orderNo == orderNo }?.lastCoordinate?.let { "${it.longitude},${it.latitude}" },
        restoredFromLocalCache = order?.restoredFromLocalCache,
    )

    /**
     * Meter-derived values count only when the meter state belongs to this order; otherwise they
     * are written as 0 or 0.0. Meters become kilometres to three decimals, e.g. 12345.6 m →
     * 12.3456 → 12.346 km.
     */
    private fun orderSnapshotToJson(order: ActiveServiceOrder, serviceAutoMeterState: ServiceAutoMeterState): JSONObject =
        JSONObject().apply {
            put("phase", order.phase.name)
            put("serviceStage", order.serviceStage.name)
            put("pickup", order.pickup)
            put("destination", order.destination)
            put("networkCondition", order.networkCondition.name)
            put("restoredFromLocalCache", order.restoredFromLocalCache)
            put("traveledDistanceKm", order.runtimeContext.traveledDistanceKm.roundToScale(2))
            put("gpsMileageKm", if (serviceAutoMeterState.orderNo == order.orderNo) (serviceAutoMeterState.ledgerGpsDistanceMeters / 1000.0).roundToScale(3) else 0.0)
            put("routeCompensationMileageKm", if (serviceAutoMeterState.orderNo == order.orderNo) (serviceAutoMeterState.ledgerRouteCompensationDistanceMeters / 1000.0).roundToScale(3) else 0.0)
            put("manualAdjustmentMileageKm", if (serviceAutoMeterState.orderNo == order.orderNo) (serviceAutoMeterState.ledgerManualAdjustmentMeters / 1000.0).roundToScale(3) else 0.0)
            put("serviceDurationMinutes", order.runtimeContext.serviceDurationMinutes)
            put("waitingDurationMinutes", order.runtimeContext.waitingDurationMinutes)
            put("billingTotalYuan", order.billingResult.totalYuan.roundToScale(2))
            put("arrivedAtEpochMillis", order.arrivedAtEpochMillis)
            put("serviceStartedAtEpochMillis", order.serviceStartedAtEpochMillis)
            put("waitingStartedAtEpochMillis", order.waitingStartedAtEpochMillis)
            put("accumulatedWaitingMillis", order.accumulatedWaitingMillis)
            put("trackPointCount", if (serviceAutoMeterState.orderNo == order.orderNo) serviceAutoMeterState.trackPointCount else 0)
            put("ignoredPointCount", if (serviceAutoMeterState.orderNo == order.orderNo) serviceAutoMeterState.ignoredPointCount else 0)
            put("routeCoordinateCount", if (serviceAutoMeterState.orderNo == order.orderNo) serviceAutoMeterState.routeCoordinates.size else 0)
            // org.json removes a key that is put with a null value, so lastCoordinate is left out
            // when there is no matching coordinate.
            put("lastCoordinate", serviceAutoMeterState.takeIf { it.orderNo == order.orderNo }?.lastCoordinate?.let { "${it.longitude},${it.latitude}" })
        }

    /**
     * Null fields are dropped by put, and parseEvents reads an absent key back as null, so
     * nullable values survive the round trip through preferences.
     */
    private fun eventToJson(event: OrderLifecycleTraceEvent): JSONObject = JSONObject().apply {
        put("id", event.id)
        put("type", event.type)
        put("level", event.level)
        put("title", event.title)
        put("detail", event.detail)
        put("route", event.route)
        put("phase", event.phase)
        put("serviceStage", event.serviceStage)
        put("traveledDistanceKm", event.traveledDistanceKm)
        put("serviceDurationMinutes", event.serviceDurationMinutes)
        put("waitingDurationMinutes", event.waitingDurationMinutes)
        put("billingTotalYuan", event.billingTotalYuan)
        put("trackPointCount", event.trackPointCount)
        put("ignoredPointCount", event.ignoredPointCount)
        put("coordinate", event.coordinate)
        put("restoredFromLocalCache", event.restoredFromLocalCache)
        put("createdAtEpochMillis", event.createdAtEpochMillis)
    }
}

private fun compactEvents(events: List<OrderLifecycleTraceEvent>): List<OrderLifecycleTraceEvent> =
    events.takeLast(MAX_ORDER_LIFECYCLE_TRACE_EVENTS)

/**
 * Checks has and isNull first so that an absent or null value stays null instead of becoming 0 or
 * false.
 */
private fun JSONObject.optNullableDouble(key: String): Double? =
    if (has(key) && !isNull(key)) optDouble(key) else null

private fun JSONObject.optNullableInt(key: String): Int? =
    if (has(key) && !isNull(key)) optInt(key) else null

private fun JSONObject.optNullableBoolean(key: String): Boolean? =
    if (has(key) && !isNull(key)) optBoolean(key) else null

/**
 * BigDecimal.valueOf goes through the decimal string of the double, so 2.675 rounds HALF_UP to
 * 2.68 rather than to the binary value's 2.67.
 */
private fun Double.roundToScale(scale: Int): Double =
    BigDecimal.valueOf(this).setScale(scale, RoundingMode.HALF_UP).toDouble()

/**
 * Fixed label written into every exported trace as driverAppVersion.
 */
private fun currentAppVersionLabel(): String = "3.0.72(30072)"
