/*
 * Moves an ActiveServiceOrder through its phases (to pickup, waiting, in service, frozen for
 * settlement) as immutable copies. Each step keeps waiting time, service time and billingResult in
 * line with one another. Waiting time is accumulatedWaitingMillis plus a live span that runs from
 * waitingStartedAtEpochMillis, or from lastUpdatedEpochMillis while paused by background. State
 * changes fold that live span into runtimeContext.waitingDurationMinutes, pass the context through
 * sanitize, and rerun BillingEngine.calculate. Journey-proof helpers count uploaded proofs by
 * stage against the template's requirement to decide whether service may start or settlement may
 * proceed. History helpers merge active, archived and backend list items; de-duplication keeps the
 * earliest entry, so list order decides which copy survives.
 */
package com.welririx.driver.app

import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.JourneyProofStage
import com.welririx.driver.pricing.domain.AdditionalCharge
import com.welririx.driver.pricing.domain.BillingEngine
import com.welririx.driver.pricing.domain.BillingPeriodRule
import com.welririx.driver.pricing.domain.BillingResult
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplateMode
import com.welririx.driver.pricing.domain.JourneyProofRequirement
import com.welririx.driver.pricing.domain.ReturnChargeRule
import com.welririx.driver.pricing.domain.WaitingChargeRule
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone

/**
 * Id of the all-zero placeholder template. isPendingBillingTemplate compares only this id, so any
 * template carrying it counts as pending whatever its rules say.
 */
private const val PENDING_BILLING_TEMPLATE_ID = "tpl_pending_local"
/**
 * The same label is used to add the parking surcharge and to find it again in additionalCharges.
 * toggleParkingFee removes every charge whose label matches exactly.
 */
private const val PARKING_FEE_LABEL = "\u505c\u8f66\u8d39"
/**
 * Amount in yuan that toggleParkingFee appends when it switches the fee on.
 */
private const val DEFAULT_PARKING_FEE_YUAN = 12.0

/**
 * A higher waitingStateRevision always wins; the later lastUpdatedEpochMillis decides only when
 * revisions are equal. Example: revision 3 at t=100 is newer than revision 2 at t=500. Equal
 * revision and equal time give false in both directions.
 */
fun ActiveServiceOrder.isNewerSnapshotThan(other: ActiveServiceOrder): Boolean {
    return waitingStateRevision > other.waitingStateRevision ||
        waitingStateRevision == other.waitingStateRevision && lastUpdatedEpochMillis > other.lastUpdatedEpochMillis
}

/**
 * Total is the stored accumulatedWaitingMillis (clamped at 0) plus a live span. The live span runs
 * from waitingStartedAtEpochMillis when that is set; otherwise from lastUpdatedEpochMillis if
 * paused by background; otherwise it is 0. A clock earlier than the start clamps the span to 0.
 * Example: accumulated 120000, started 1000, now 61000 gives 180000 ms.
 */
fun ActiveServiceOrder.waitingDurationMillisAt(nowEpochMillis: Long = currentEpochMillis()): Long {
    val activeWaitingDurationMillis = waitingStartedAtEpochMillis?.let { startedAt ->
        (nowEpochMillis - startedAt).coerceAtLeast(0L)
    } ?: waitingPausedByBackground.takeIf { it }?.let { pausedByBackground ->
        (nowEpochMillis - lastUpdatedEpochMillis).coerceAtLeast(0L)
    } ?: 0L
    return accumulatedWaitingMillis.coerceAtLeast(0L) + activeWaitingDurationMillis
}

/**
 * Adds only to the stored total; a zero or negative amount returns the same instance.
 * waitingStartedAtEpochMillis is left as is, so any live span still adds on top in
 * waitingDurationMillisAt.
 */
fun ActiveServiceOrder.addWaitingMillis(waitingMillis: Long, nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    if (waitingMillis <= 0L) return this
    // Starts from the larger of the stored milliseconds and the context's whole minutes. This
    // keeps a minute count raised elsewhere, for example through adjust. Example: 90000 ms stored
    // and 3 minutes in context gives a base of 180000.
    val currentDurationMillis = accumulatedWaitingMillis.coerceAtLeast(runtimeContext.waitingDurationMinutes * 60_000L)
    val updatedDurationMillis = (currentDurationMillis + waitingMillis).coerceAtLeast(0L)
    // Minutes truncate, so 179999 ms becomes 2 minutes, while accumulatedWaitingMillis keeps the
    // exact value.
    val waitingMinutes = (updatedDurationMillis / 60_000L).toInt()
    val updatedRuntimeContext = runtimeContext
        .copy(waitingDurationMinutes = waitingMinutes)
        .sanitize()
    // Billing is recomputed from the new context so billingResult never lags the updated minute
    // count.
    return copy(
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = nowEpochMillis,
        runtimeContext = updatedRuntimeContext,
        accumulatedWaitingMillis = updatedDurationMillis,
        billingResult = BillingEngine.calculate(billingTemplate, updatedRuntimeContext),
    )
}

/**
 * Int minutes become Long milliseconds before the multiply; a negative delta shortens waiting.
 */
fun ActiveServiceOrder.adjustWaitingDurationMinutes(deltaMinutes: Int, nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    return adjustWaitingDurationMillis(deltaMinutes * 60_000L, nowEpochMillis)
}

/**
 * Unlike addWaitingMillis, this starts from the full current total including the live span, then
 * stores the result as the accumulated part. Zero delta returns the same instance.
 */
fun ActiveServiceOrder.adjustWaitingDurationMillis(deltaMillis: Long, nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    if (deltaMillis == 0L) return this
    // Clamped at zero: a total of 60000 with a delta of -120000 gives 0, not a negative waiting
    // time.
    val updatedDurationMillis = (waitingDurationMillisAt(nowEpochMillis) + deltaMillis).coerceAtLeast(0L)
    val waitingMinutes = (updatedDurationMillis / 60_000L).toInt()
    val updatedRuntimeContext = runtimeContext
        .copy(waitingDurationMinutes = waitingMinutes)
        .sanitize()
    // While waiting is active, the live span restarts at now because its time is already in the
    // new total; keeping the old start would count it twice.
    return if (isWaitingActive) {
        copy(
            restoredFromLocalCache = false,
            lastUpdatedEpochMillis = nowEpochMillis,
            waitingStartedAtEpochMillis = nowEpochMillis,
            waitingPausedByBackground = false,
            runtimeContext = updatedRuntimeContext,
            accumulatedWaitingMillis = updatedDurationMillis,
            billingResult = BillingEngine.calculate(billingTemplate, updatedRuntimeContext),
        )
    } else {
        // With no active waiting there is no live span; clearing waitingPausedByBackground drops
        // the background span, which waitingDurationMillisAt has already folded into the total.
        copy(
            restoredFromLocalCache = false,
            lastUpdatedEpochMillis = nowEpochMillis,
            waitingStartedAtEpochMillis = null,
            waitingPausedByBackground = false,
            runtimeContext = updatedRuntimeContext,
            accumulatedWaitingMillis = updatedDurationMillis,
            billingResult = BillingEngine.calculate(billingTemplate, updatedRuntimeContext),
        )
    }
}

/**
 * A one-element list holding the pending placeholder for the given city.
 */
fun defaultBillingTemplates(cityName: String = ""): List<BillingTemplate> {
    return listOf(createPendingBillingTemplate(cityName))
}

/**
 * Every price is zero: one all-day period rule plus zero-price waiting and return rules, at
 * version 1. The step sizes (1 km, 10 min, 1 min) stay positive, so only the prices are empty.
 */
fun createPendingBillingTemplate(
    cityName: String = "",
    templateId: String = PENDING_BILLING_TEMPLATE_ID,
): BillingTemplate {
    // A blank or whitespace-only city becomes null, and the template name then has no city prefix.
    val normalizedCityName = cityName.trim().takeIf { it.isNotBlank() }
    val templateName = normalizedCityName?.let { "$it\u5f85\u914d\u7f6e\u8ba1\u8d39\u6a21\u677f" } ?: "\u5f85\u914d\u7f6e\u8ba1\u8d39\u6a21\u677f"
    // cityCodeFromName trims by itself, so the raw name is passed here.
    val cityCode = cityCodeFromName(cityName)
    return BillingTemplate(
        id = templateId,
        name = templateName,
        version = 1,
        cityCode = cityCode,
        periodRules = listOf(
            BillingPeriodRule(
                label = "\u5168\u5929",
                startMinuteOfDay = 0,
                endMinuteOfDay = 24 * 60,
                baseFareYuan = 0.0,
                includedDistanceKm = 0.0,
                distanceStepKm = 1.0,
                distanceStepPriceYuan = 0.0,
                includedServiceMinutes = 0,
                serviceTimeStepMinutes = 10,
                serviceTimeStepPriceYuan = 0.0,
            ),
        ),
        waitingRule = WaitingChargeRule(
            freeMinutes = 0,
            stepMinutes = 1,
            pricePerStepYuan = 0.0,
        ),
        returnRule = ReturnChargeRule(
            freeDistanceKm = 0.0,
            stepKm = 1.0,
            pricePerStepYuan = 0.0,
        ),
        weatherSurchargePercent = 0,
    )
}

/**
 * Identity is by id only; the template's rules are not inspected.
 */
fun BillingTemplate.isPendingBillingTemplate(): Boolean {
    return id == PENDING_BILLING_TEMPLATE_ID
}

/**
 * Exact match after trimming against six fixed names. Any other string, including an empty one,
 * gives "LOCAL".
 */
fun cityCodeFromName(cityName: String): String {
    return when (cityName.trim()) {
        "\u4e0a\u6d77" -> "SH"
        "\u5317\u4eac" -> "BJ"
        "\u5e7f\u5dde" -> "GZ"
        "\u6df1\u5733" -> "SZ"
        "\u6c88\u9633" -> "SY"
        "\u5927\u8fde" -> "DL"
        else -> "LOCAL"
    }
}

/**
 * Copies a template into an editable draft with a new id and version + 1, and resets
 * journeyProofRequirement to None. The default id comes from the current millisecond, so two calls
 * in the same millisecond produce the same id.
 */
fun buildDraftBillingTemplate(
    source: BillingTemplate,
    templateId: String = "tpl_${System.currentTimeMillis()}",
    mode: BillingTemplateMode? = null,
): BillingTemplate {
    // With no mode, the draft keeps the source name plus a fixed suffix; each mode uses its own
    // fixed name instead.
    val defaultDraftName = when (mode) {
        BillingTemplateMode.Mileage -> "\u91cc\u7a0b\u6a21\u5f0f\u8ba1\u8d39\u6a21\u677f"
        BillingTemplateMode.Time -> "\u65f6\u95f4\u6a21\u5f0f\u8ba1\u8d39\u6a21\u677f"
        null -> "${source.name}\u526f\u672c"
    }
    return source.copy(
        id = templateId,
        name = defaultDraftName,
        version = source.version + 1,
        journeyProofRequirement = JourneyProofRequirement.None,
    ).let { template ->
        // Each mode clears the charges of the other dimension and keeps its own step positive.
        when (mode) {
            // Mileage zeroes the included service minutes and the time-step price, and lifts the
            // time step to at least 1 minute. Distance fields are untouched.
            BillingTemplateMode.Mileage -> template.copy(
                periodRules = template.periodRules.map { rule ->
                    rule.copy(
                        includedServiceMinutes = 0,
                        serviceTimeStepMinutes = rule.serviceTimeStepMinutes.coerceAtLeast(1),
                        serviceTimeStepPriceYuan = 0.0,
                    )
                },
            )

            // Time zeroes the included distance and the distance-step price, and lifts the
            // distance step to at least 0.01 km. Time fields are untouched.
            BillingTemplateMode.Time -> template.copy(
                periodRules = template.periodRules.map { rule ->
                    rule.copy(
                        includedDistanceKm = 0.0,
                        distanceStepKm = rule.distanceStepKm.coerceAtLeast(0.01),
                        distanceStepPriceYuan = 0.0,
                    )
                },
            )

            // No mode means a plain copy that differs only in id, name, version and proof
            // requirement.
            null -> template
        }
    }
}

/**
 * Example: name "A" at version 2 gives "A V2".
 */
fun BillingTemplate.displayLabel(): String {
    return "$name V$version"
}

/**
 * General context edit: applies transform, sanitizes the result, recomputes billing and stamps the
 * wall clock. Waiting timestamps and accumulatedWaitingMillis are not touched.
 */
fun ActiveServiceOrder.adjust(transform: (BillingRuntimeContext) -> BillingRuntimeContext): ActiveServiceOrder {
    val updatedRuntimeContext = transform(runtimeContext).sanitize()
    return copy(
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = currentEpochMillis(),
        runtimeContext = updatedRuntimeContext,
        billingResult = BillingEngine.calculate(
            template = billingTemplate,
            context = updatedRuntimeContext,
        ),
    )
}

/**
 * Whole minutes, truncated: 119999 ms gives 1.
 */
fun ActiveServiceOrder.waitingDurationMinutesAt(nowEpochMillis: Long = currentEpochMillis()): Int {
    return (waitingDurationMillisAt(nowEpochMillis) / 60_000L).toInt()
}

/**
 * The result is never below the stored serviceDurationMinutes × 60. While InService with a start
 * time, it is the elapsed time since start minus waiting accrued after start, capped at the freeze
 * time. Example: start 0, now 600000, waiting 60000 at start and 180000 now gives 120000 ms
 * waited, so 480 s; a stored 10 minutes (600 s) would win instead.
 */
fun ActiveServiceOrder.serviceDurationSecondsAt(nowEpochMillis: Long = currentEpochMillis()): Int {
    val baseServiceDurationSeconds = runtimeContext.serviceDurationMinutes.coerceAtLeast(0) * 60
    // Without a service start, only the stored minutes count.
    val currentServiceStartedAt = serviceStartedAtEpochMillis ?: return baseServiceDurationSeconds
    // Outside InService the clock is ignored, so Waiting and ToPickup report the stored value.
    if (phase != ActiveServicePhase.InService) {
        return baseServiceDurationSeconds
    }
    // When frozen, the freeze time caps now; coerceAtMost still uses now if now is earlier than
    // the freeze.
    val effectiveNowEpochMillis = settlementFrozenAtEpochMillis?.coerceAtMost(nowEpochMillis) ?: nowEpochMillis
    // Only waiting added after service start is subtracted; waiting before start is already
    // excluded because the count begins at the start time.
    val currentWaitingMillis = (waitingDurationMillisAt(effectiveNowEpochMillis) - waitingMillisAtServiceStart).coerceAtLeast(0L)
    val elapsedSeconds = ((effectiveNowEpochMillis - currentServiceStartedAt - currentWaitingMillis).coerceAtLeast(0L) / 1_000L).toInt()
    // maxOf keeps a stored minute count larger than the live clock from being undone.
    return maxOf(baseServiceDurationSeconds, elapsedSeconds)
}

/**
 * Computes service and waiting minutes at now, capped at the freeze time, and puts them into a
 * copy of the stored context. The stored order is not changed.
 */
fun ActiveServiceOrder.runtimeContextAt(nowEpochMillis: Long = currentEpochMillis()): BillingRuntimeContext {
    val effectiveNowEpochMillis = settlementFrozenAtEpochMillis?.coerceAtMost(nowEpochMillis) ?: nowEpochMillis
    return runtimeContext.copy(
        serviceDurationMinutes = (serviceDurationSecondsAt(effectiveNowEpochMillis) / 60).coerceAtLeast(0),
        waitingDurationMinutes = waitingDurationMinutesAt(effectiveNowEpochMillis),
    )
}

/**
 * Live billing for display, computed without changing the order; the stored billingResult may be
 * older.
 */
fun ActiveServiceOrder.billingResultAt(nowEpochMillis: Long = currentEpochMillis()): BillingResult {
    return BillingEngine.calculate(
        template = billingTemplate,
        context = runtimeContextAt(nowEpochMillis),
    )
}

/**
 * Folds the live waiting span into accumulatedWaitingMillis and restarts it at now. A background
 * pause is also cleared and waiting counts as running from now. The call is a no-op when waiting
 * is neither active nor paused. The revision is not incremented.
 */
fun ActiveServiceOrder.materializeWaitingSnapshot(nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    if (!isWaitingActive && !waitingPausedByBackground) return this
    val materializedDurationMillis = waitingDurationMillisAt(nowEpochMillis)
    val updatedRuntimeContext = runtimeContext.copy(
        waitingDurationMinutes = (materializedDurationMillis / 60_000L).toInt(),
    ).sanitize()
    return copy(
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = nowEpochMillis,
        waitingStartedAtEpochMillis = nowEpochMillis,
        waitingPausedByBackground = false,
        runtimeContext = updatedRuntimeContext,
        accumulatedWaitingMillis = materializedDurationMillis,
        billingResult = BillingEngine.calculate(
            template = billingTemplate,
            context = updatedRuntimeContext,
        ),
    )
}

/**
 * Fixes waiting at the freeze time, writes the computed service and waiting minutes into the
 * stored context, and records settlementFrozenAtEpochMillis. An order that is already frozen
 * reuses its earlier freeze time, so repeated calls give the same figures.
 */
fun ActiveServiceOrder.materializeForSettlement(nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    val effectiveNowEpochMillis = settlementFrozenAtEpochMillis ?: nowEpochMillis
    // Stopping waiting first gives runtimeContextAt a fixed waiting total instead of one that
    // keeps growing.
    val stoppedWaitingOrder = if (isWaitingActive) {
        this.stopWaiting(effectiveNowEpochMillis)
    } else {
        this
    }
    // runtimeContextAt applies the freeze cap to both service and waiting minutes.
    val updatedRuntimeContext = stoppedWaitingOrder.runtimeContextAt(effectiveNowEpochMillis)
    // lastUpdatedEpochMillis never moves backwards, even when the freeze time is older than the
    // last update.
    return stoppedWaitingOrder.copy(
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = maxOf(stoppedWaitingOrder.lastUpdatedEpochMillis, effectiveNowEpochMillis),
        settlementFrozenAtEpochMillis = effectiveNowEpochMillis,
        runtimeContext = updatedRuntimeContext,
        billingResult = BillingEngine.calculate(
            template = stoppedWaitingOrder.billingTemplate,
            context = updatedRuntimeContext,
        ),
    )
}

/**
 * No-op when the order is not frozen. Example: frozen at 1000000 and resumed at 1300000 moves the
 * service start 300000 ms later, so the 5 frozen minutes do not count. The materialized minutes
 * stay in the context as the floor used by maxOf.
 */
fun ActiveServiceOrder.resumeFromSettlement(nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    val frozenAtEpochMillis = settlementFrozenAtEpochMillis ?: return this
    // Shift the service start by the time spent frozen so it does not count as service time.
    val pausedDurationMillis = (nowEpochMillis - frozenAtEpochMillis).coerceAtLeast(0L)
    return copy(
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = nowEpochMillis,
        serviceStartedAtEpochMillis = serviceStartedAtEpochMillis?.plus(pausedDurationMillis),
        settlementFrozenAtEpochMillis = null,
    )
}

/**
 * Marks the order as arrived; it is a no-op once in service. A repeat call keeps the first arrival
 * time. Arriving does not start waiting; startWaiting does that.
 */
fun ActiveServiceOrder.markArrived(nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    if (phase == ActiveServicePhase.InService) return this
    return copy(
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = nowEpochMillis,
        phase = ActiveServicePhase.Waiting,
        arrivedAtEpochMillis = arrivedAtEpochMillis ?: nowEpochMillis,
        waitingStartedAtEpochMillis = null,
        waitingPausedByBackground = false,
    )
}

/**
 * A background pause outside ToPickup is handed to resumeWaitingFromBackground. Otherwise nothing
 * changes in ToPickup or while waiting is already active. If neither applies, waiting starts at
 * now and the revision rises so isNewerSnapshotThan prefers this copy.
 */
fun ActiveServiceOrder.startWaiting(nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    if (!waitingPausedByBackground || phase == ActiveServicePhase.ToPickup) {
        return if (isWaitingActive || phase == ActiveServicePhase.ToPickup) {
            this
        } else {
            copy(
                restoredFromLocalCache = false,
                lastUpdatedEpochMillis = nowEpochMillis,
                waitingStartedAtEpochMillis = nowEpochMillis,
                waitingPausedByBackground = false,
                waitingStateRevision = waitingStateRevision + 1L,
            )
        }
    }
    // Reached only when paused by background and not in ToPickup.
    return resumeWaitingFromBackground(nowEpochMillis)
}

/**
 * Ends waiting: folds the live span into the accumulated total, writes whole minutes into the
 * context, raises the revision and recomputes billing. No-op when waiting is neither started nor
 * paused.
 */
fun ActiveServiceOrder.stopWaiting(nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    if (waitingStartedAtEpochMillis == null && !waitingPausedByBackground) return this
    val materializedDurationMillis = waitingDurationMillisAt(nowEpochMillis)
    val updatedRuntimeContext = runtimeContext.copy(
        waitingDurationMinutes = (materializedDurationMillis / 60_000L).toInt(),
    ).sanitize()
    return copy(
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = nowEpochMillis,
        waitingStartedAtEpochMillis = null,
        waitingPausedByBackground = false,
        waitingStateRevision = waitingStateRevision + 1L,
        runtimeContext = updatedRuntimeContext,
        accumulatedWaitingMillis = materializedDurationMillis,
        billingResult = BillingEngine.calculate(
            template = billingTemplate,
            context = updatedRuntimeContext,
        ),
    )
}

/**
 * Delegates fully: waiting keeps running from now, and waitingPausedByBackground is not set.
 */
fun ActiveServiceOrder.pauseWaitingForBackground(nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    return materializeWaitingSnapshot(nowEpochMillis)
}

/**
 * The new start is lastUpdatedEpochMillis if it is positive and not in the future, else now. The
 * accumulated part shrinks by the time since that start, so the total is unchanged. Example:
 * lastUpdated 100000, now 160000, accumulated 30000 gives a total of 90000; the accumulated part
 * stays 30000 from start 100000, and the total is still 90000.
 */
fun ActiveServiceOrder.resumeWaitingFromBackground(nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    if (!waitingPausedByBackground || phase == ActiveServicePhase.ToPickup) return this
    // Waiting restarts from the last snapshot time; the time since then is moved out of the accumulated part.
    val startedAtEpochMillis = lastUpdatedEpochMillis
        .takeIf { it > 0L && it <= nowEpochMillis }
        ?: nowEpochMillis
    val snapshotDurationMillis = waitingDurationMillisAt(nowEpochMillis)
    // Clamped at zero so that a stored total shorter than the gap cannot turn negative.
    val resumedAccumulatedDurationMillis = (snapshotDurationMillis - (nowEpochMillis - startedAtEpochMillis).coerceAtLeast(0L))
        .coerceAtLeast(0L)
    val updatedRuntimeContext = runtimeContext.copy(
        waitingDurationMinutes = (snapshotDurationMillis / 60_000L).toInt(),
    ).sanitize()
    return copy(
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = nowEpochMillis,
        waitingStartedAtEpochMillis = startedAtEpochMillis,
        waitingPausedByBackground = false,
        waitingStateRevision = waitingStateRevision + 1L,
        runtimeContext = updatedRuntimeContext,
        accumulatedWaitingMillis = resumedAccumulatedDurationMillis,
        billingResult = BillingEngine.calculate(
            template = billingTemplate,
            context = updatedRuntimeContext,
        ),
    )
}

/**
 * Stops waiting first so the waiting total is fixed. Re-entry keeps the earlier service start. The
 * minute-of-day of that start goes into the context for the billing engine.
 */
fun ActiveServiceOrder.startService(nowEpochMillis: Long = currentEpochMillis()): ActiveServiceOrder {
    val stoppedWaitingOrder = stopWaiting(nowEpochMillis)
    // Only the first entry records waitingMillisAtServiceStart; later entries keep it, so
    // serviceDurationSecondsAt subtracts only waiting added after the original start.
    val firstServiceStart = stoppedWaitingOrder.serviceStartedAtEpochMillis == null
    val startedAtEpochMillis = stoppedWaitingOrder.serviceStartedAtEpochMillis ?: nowEpochMillis
    val updatedRuntimeContext = stoppedWaitingOrder.runtimeContext
        .copy(serviceStartMinuteOfDay = minuteOfDay(startedAtEpochMillis))
        .sanitize()
    return stoppedWaitingOrder.copy(
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = nowEpochMillis,
        phase = ActiveServicePhase.InService,
        serviceStartedAtEpochMillis = startedAtEpochMillis,
        waitingMillisAtServiceStart = if (firstServiceStart) {
            // Waiting was just stopped, so this equals the accumulated total at now.
            stoppedWaitingOrder.waitingDurationMillisAt(nowEpochMillis)
        } else {
            stoppedWaitingOrder.waitingMillisAtServiceStart
        },
        runtimeContext = updatedRuntimeContext,
        billingResult = BillingEngine.calculate(
            template = stoppedWaitingOrder.billingTemplate,
            context = updatedRuntimeContext,
        ),
    )
}

/**
 * When hasParkingFee is true, every charge with the label is removed; otherwise one charge at the
 * default amount is appended. The check reads this order, not the context passed to the lambda.
 */
fun ActiveServiceOrder.toggleParkingFee(): ActiveServiceOrder {
    return adjust { runtimeContext ->
        val updatedAdditionalCharges = if (hasParkingFee) {
            runtimeContext.additionalCharges.filterNot { it.label == PARKING_FEE_LABEL }
        } else {
            runtimeContext.additionalCharges + AdditionalCharge(
                label = PARKING_FEE_LABEL,
                amountYuan = DEFAULT_PARKING_FEE_YUAN,
            )
        }
        runtimeContext.copy(additionalCharges = updatedAdditionalCharges)
    }
}

/**
 * A blank label gets a fixed default. The amount is clamped at zero and rounded HALF_UP to 2
 * decimals, so 0.004 becomes 0.00 and returns the same instance. An existing charge with the same
 * label is increased: 5.00 plus 2.345 becomes 5.00 + 2.35.
 */
fun ActiveServiceOrder.addTemporaryCharge(label: String, amountYuan: Double): ActiveServiceOrder {
    val normalizedLabel = label.trim().ifBlank { "\u4e34\u65f6\u8d39\u7528" }
    val normalizedAmountYuan = BigDecimal.valueOf(amountYuan.coerceAtLeast(0.0))
        .setScale(2, RoundingMode.HALF_UP)
        .toDouble()
    if (normalizedAmountYuan <= 0.0) return this
    return adjust { runtimeContext ->
        val existingCharge = runtimeContext.additionalCharges.firstOrNull { it.label == normalizedLabel }
        val updatedAdditionalCharges = if (existingCharge == null) {
            runtimeContext.additionalCharges + AdditionalCharge(
                label = normalizedLabel,
                amountYuan = normalizedAmountYuan,
            )
        } else {
            runtimeContext.additionalCharges.map { charge ->
                if (charge.label == normalizedLabel) {
                    charge.copy(amountYuan = charge.amountYuan + normalizedAmountYuan)
                } else {
                    charge
                }
            }
        }
        runtimeContext.copy(additionalCharges = updatedAdditionalCharges)
    }
}

/**
 * Billing is not recomputed; only the condition and the update bookkeeping change.
 */
fun ActiveServiceOrder.updateNetworkCondition(condition: NetworkCondition): ActiveServiceOrder {
    return copy(
        networkCondition = condition,
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = currentEpochMillis(),
    )
}

/**
 * The stored value goes through resolveDriverRecordingEnabled, so it may differ from the enabled
 * argument.
 */
fun ActiveServiceOrder.updateRecordingEnabled(enabled: Boolean): ActiveServiceOrder {
    return copy(
        recordingEnabled = resolveDriverRecordingEnabled(enabled),
        restoredFromLocalCache = false,
        lastUpdatedEpochMillis = currentEpochMillis(),
    )
}

fun ActiveServiceOrder.requiresJourneyProof(): Boolean {
    return billingTemplate.journeyProofRequirement != JourneyProofRequirement.None
}

/**
 * Counts proofs per stage; proofs of any other stage count toward nothing.
 */
fun List<DriverBackendJourneyProof>.legacyJourneyProofProgress(): LegacyJourneyProofProgress {
    return LegacyJourneyProofProgress(
        beforeServiceCount = count { it.stage == JourneyProofStage.BeforeService },
        beforeSettlementCount = count { it.stage == JourneyProofStage.BeforeSettlement },
        supplementalCount = count { it.stage == JourneyProofStage.Supplemental },
    )
}

/**
 * Picks the stage for the next upload. Under BeforeServiceAndSettlement, a missing before-service
 * proof comes first in every phase, and before-settlement is asked for only InService. Example:
 * Waiting with a before-service proof already uploaded gives Supplemental.
 */
fun ActiveServiceOrder.nextJourneyProofStage(journeyProofs: List<DriverBackendJourneyProof>): JourneyProofStage {
    val progress = journeyProofs.legacyJourneyProofProgress()
    return when (billingTemplate.journeyProofRequirement) {
        JourneyProofRequirement.None -> JourneyProofStage.Supplemental
        JourneyProofRequirement.BeforeService -> if (progress.hasBeforeServiceProof) {
            JourneyProofStage.Supplemental
        } else {
            JourneyProofStage.BeforeService
        }

        JourneyProofRequirement.BeforeServiceAndSettlement -> when {
            !progress.hasBeforeServiceProof -> JourneyProofStage.BeforeService
            phase == ActiveServicePhase.InService && !progress.hasBeforeSettlementProof -> JourneyProofStage.BeforeSettlement
            else -> JourneyProofStage.Supplemental
        }
    }
}

/**
 * Gates startService: always true under None; both other requirements need only a before-service
 * proof.
 */
fun ActiveServiceOrder.canStartServiceWithJourneyProof(journeyProofs: List<DriverBackendJourneyProof>): Boolean {
    val requirement = billingTemplate.journeyProofRequirement
    val progress = journeyProofs.legacyJourneyProofProgress()
    return when (requirement) {
        JourneyProofRequirement.None -> true
        JourneyProofRequirement.BeforeService,
        JourneyProofRequirement.BeforeServiceAndSettlement -> progress.hasBeforeServiceProof
    }
}

/**
 * Delegates to the progress object's satisfies check for the template's requirement.
 */
fun ActiveServiceOrder.canSettleWithJourneyProof(journeyProofs: List<DriverBackendJourneyProof>): Boolean {
    return journeyProofs.legacyJourneyProofProgress().satisfies(billingTemplate.journeyProofRequirement)
}

/**
 * The hint depends on requirement, phase and progress; it is null when nothing is required. In
 * ToPickup the text does not depend on progress.
 */
fun ActiveServiceOrder.journeyProofRequirementHint(journeyProofs: List<DriverBackendJourneyProof>): String? {
    val requirement = billingTemplate.journeyProofRequirement
    if (requirement == JourneyProofRequirement.None) return null
    val progress = journeyProofs.legacyJourneyProofProgress()
    return when (requirement) {
        JourneyProofRequirement.None -> null
        JourneyProofRequirement.BeforeService -> when (phase) {
            ActiveServicePhase.ToPickup -> "\u5f53\u524d\u6a21\u677f\u5230\u8fbe\u540e\u5efa\u8bae\u5148\u5b8c\u6210\u5f00\u59cb\u524d\u53d6\u8bc1\u3002"
            ActiveServicePhase.Waiting -> if (progress.hasBeforeServiceProof) {
                "\u5f53\u524d\u6a21\u677f\u5df2\u5b8c\u6210\u5f00\u59cb\u524d\u53d6\u8bc1\uff0c\u53ef\u4ee5\u76f4\u63a5\u5f00\u59cb\u670d\u52a1\u3002"
            } else {
                "\u5f53\u524d\u6a21\u677f\u8981\u6c42\u5f00\u59cb\u670d\u52a1\u524d\u5148\u4e0a\u4f20 1 \u5f20\u53d6\u8bc1\u56fe\u3002"
            }

            ActiveServicePhase.InService -> if (progress.hasBeforeServiceProof) {
                "\u5f53\u524d\u6a21\u677f\u5f00\u59cb\u524d\u53d6\u8bc1\u5df2\u9f50\uff0c\u53ef\u7ee7\u7eed\u8865\u5145\u73b0\u573a\u51ed\u8bc1\u3002"
            } else {
                "\u5f53\u524d\u6a21\u677f\u7f3a\u5c11\u5f00\u59cb\u524d\u53d6\u8bc1\u56fe\uff0c\u8bf7\u5148\u8865 1 \u5f20\u73b0\u573a\u56fe\u7247\u3002"
            }
        }
        JourneyProofRequirement.BeforeServiceAndSettlement -> when (phase) {
            ActiveServicePhase.ToPickup -> "\u5f53\u524d\u6a21\u677f\u5230\u8fbe\u540e\u5efa\u8bae\u5148\u5b8c\u6210\u5f00\u59cb\u524d\u53d6\u8bc1\u3002"
            ActiveServicePhase.Waiting -> if (progress.hasBeforeServiceProof) {
                "\u5f53\u524d\u6a21\u677f\u5df2\u5b8c\u6210\u5f00\u59cb\u524d\u53d6\u8bc1\uff0c\u8fdb\u5165\u670d\u52a1\u540e\u7ed3\u7b97\u524d\u518d\u8865 1 \u5f20\u5373\u53ef\u3002"
            } else {
                "\u5f53\u524d\u6a21\u677f\u8981\u6c42\u5f00\u59cb\u670d\u52a1\u524d\u5148\u4e0a\u4f20 1 \u5f20\u53d6\u8bc1\u56fe\uff0c\u7ed3\u7b97\u524d\u518d\u8865 1 \u5f20\u3002"
            }

            ActiveServicePhase.InService -> when {
                !progress.hasBeforeServiceProof -> "\u5f53\u524d\u6a21\u677f\u8fd8\u6ca1\u6709\u5f00\u59cb\u524d\u53d6\u8bc1\u56fe\uff0c\u8bf7\u5148\u8865 1 \u5f20\u73b0\u573a\u56fe\u7247\u3002"
                !progress.hasBeforeSettlementProof -> "\u5f53\u524d\u6a21\u677f\u7ed3\u7b97\u524d\u8fd8\u9700\u518d\u8865 1 \u5f20\u7ed3\u675f\u53d6\u8bc1\u56fe\u3002"
                else -> "\u5f53\u524d\u6a21\u677f\u5206\u9636\u6bb5\u53d6\u8bc1\u5df2\u9f50\uff0c\u53ef\u6b63\u5e38\u53d1\u8d77\u7ed3\u7b97\u3002"
            }
        }
    }
}

fun ActiveServiceOrder.journeyProofRequirementSummary(): String {
    return billingTemplate.journeyProofRequirement.summary
}

/**
 * BeforeService reuses the settlement check. For BeforeServiceAndSettlement, a satisfied
 * requirement comes first, then the next missing stage. The last branch covers the case where the
 * next stage is Supplemental but the requirement is not yet met, for example Waiting with only a
 * before-service proof.
 */
fun ActiveServiceOrder.journeyProofRequirementStatusLabel(journeyProofs: List<DriverBackendJourneyProof>): String {
    return when (billingTemplate.journeyProofRequirement) {
        JourneyProofRequirement.None -> "\u4e0d\u5f3a\u5236"
        JourneyProofRequirement.BeforeService -> {
            if (canSettleWithJourneyProof(journeyProofs)) {
                "\u5df2\u6ee1\u8db3"
            } else {
                "\u5f85\u8865\u5f00\u59cb\u524d"
            }
        }

        JourneyProofRequirement.BeforeServiceAndSettlement -> {
            when {
                canSettleWithJourneyProof(journeyProofs) -> "\u5df2\u6ee1\u8db3"
                nextJourneyProofStage(journeyProofs) == JourneyProofStage.BeforeService -> "\u5f85\u8865\u5f00\u59cb\u524d"
                nextJourneyProofStage(journeyProofs) == JourneyProofStage.BeforeSettlement -> "\u5f85\u8865\u7ed3\u7b97\u524d"
                else -> "\u5f85\u8865\u56fe\u7247"
            }
        }
    }
}

/**
 * The active order goes first, with its phase label as status and a fixed prefix before
 * startedAtLabel, followed by the archived items. De-duplication keeps the first copy, so the
 * active item hides an archived entry for the same order.
 */
fun buildOrderHistory(
    activeOrder: ActiveServiceOrder?,
    archivedOrders: List<OrderListItemUi>,
): List<OrderListItemUi> {
    return deduplicateOrderHistory(
        buildList {
            activeOrder?.let { order ->
                add(order.toListItem(order.phase.label, "\u4eca\u5929 ${order.startedAtLabel}"))
            }
            addAll(archivedOrders)
        },
    )
}

/**
 * Uses a fixed completed-status text and a formatted settle time in the Asia/Shanghai zone.
 */
fun settledHistoryItem(activeOrder: ActiveServiceOrder, settledAtEpochMillis: Long = currentEpochMillis()): OrderListItemUi {
    return activeOrder.toListItem(
        status = "\u5df2\u5b8c\u6210",
        time = formatDateTime(settledAtEpochMillis),
    )
}

/**
 * Wraps the order exactly as passed, without materializing; callers that want frozen figures must
 * pass a settled order. The defaults are QR collection with no channel.
 */
fun ActiveServiceOrder.toArchivedSettlementSnapshot(
    settledAtEpochMillis: Long = currentEpochMillis(),
    collectionMethod: SettlementCollectionMethod = SettlementCollectionMethod.Qr,
    collectionQrChannel: SettlementQrChannel? = null,
    recordingFileName: String? = null,
    routeCoordinates: List<DriverMapCoordinate> = emptyList(),
    journeyProofs: List<DriverBackendJourneyProof> = emptyList(),
): ArchivedSettlementSnapshot {
    return ArchivedSettlementSnapshot(
        settledAtEpochMillis = settledAtEpochMillis,
        activeOrderSnapshot = this,
        collectionMethod = collectionMethod,
        collectionQrChannel = collectionQrChannel,
        recordingFileName = recordingFileName,
        routeCoordinates = routeCoordinates,
        journeyProofs = journeyProofs,
    )
}

/**
 * The new item goes first, so it replaces any older snapshot that has the same identity.
 */
fun prependArchivedSettlementSnapshot(
    items: List<ArchivedSettlementSnapshot>,
    item: ArchivedSettlementSnapshot,
): List<ArchivedSettlementSnapshot> {
    return deduplicateArchivedSettlementSnapshots(listOf(item) + items)
}

/**
 * Matches by backend id, or by a non-blank order number; the first match in list order wins. Null
 * id and blank number give null.
 */
fun List<ArchivedSettlementSnapshot>.findArchivedSettlementSnapshot(
    orderId: Long?,
    orderNo: String?,
): ArchivedSettlementSnapshot? {
    return firstOrNull { snapshot ->
        (orderId != null && snapshot.backendOrderId == orderId) ||
            (!orderNo.isNullOrBlank() && snapshot.orderNo == orderNo)
    }
}

/**
 * The channel is appended after a separator only for QR collection with a known channel.
 */
fun ArchivedSettlementSnapshot.collectionSummaryLabel(): String {
    return buildString {
        append(collectionMethod.label)
        if (collectionMethod == SettlementCollectionMethod.Qr && collectionQrChannel != null) {
            append(" \u00b7 ")
            append(collectionQrChannel.label)
        }
    }
}

/**
 * The new item is placed first, so it wins over an older entry for the same order.
 */
fun prependOrderHistoryItem(items: List<OrderListItemUi>, item: OrderListItemUi): List<OrderListItemUi> {
    return deduplicateOrderHistory(listOf(item) + items)
}

/**
 * On duplicates the primary list wins.
 */
fun mergeOrderHistory(primary: List<OrderListItemUi>, secondary: List<OrderListItemUi>): List<OrderListItemUi> {
    return deduplicateOrderHistory(primary + secondary)
}

/**
 * Protected local orders come first, taking the time of any backend match; then backend orders;
 * then, if retained, existing orders. De-duplication therefore lets local beat backend, and
 * backend beat existing.
 */
fun mergeRefreshedOrderHistory(
    protectedLocalOrders: List<OrderListItemUi>,
    existingOrders: List<OrderListItemUi>,
    backendOrders: List<OrderListItemUi>,
    retainExistingOrders: Boolean,
): List<OrderListItemUi> {
    val remoteOrders = if (retainExistingOrders) {
        mergeOrderHistory(backendOrders, existingOrders)
    } else {
        backendOrders
    }
    val remoteMatchedProtectedOrders = protectedLocalOrders.map { localOrder ->
        val remoteMatch = backendOrders.firstOrNull { it.sameOrderAs(localOrder) }
        if (remoteMatch != null) {
            localOrder.copy(time = remoteMatch.time)
        } else {
            localOrder
        }
    }
    return mergeOrderHistory(remoteMatchedProtectedOrders, remoteOrders)
}

private fun OrderListItemUi.sameOrderAs(other: OrderListItemUi): Boolean {
    // && binds tighter than ||: the same non-null id, or the same non-blank order number. The
    // number is not trimmed here, unlike in deduplicateOrderHistory.
    return orderId != null && orderId == other.orderId ||
        orderNo.isNotBlank() && orderNo == other.orderNo
}

/**
 * The key prefers the backend id, then a non-blank order number, then the settle time. The
 * prefixes keep the three kinds apart, so id 42 gives "id_42".
 */
private fun ArchivedSettlementSnapshot.stableIdentity(): String {
    return backendOrderId?.let { "id_$it" }
        ?: orderNo.takeIf { it.isNotBlank() }?.let { "no_$it" }
        ?: "settled_$settledAtEpochMillis"
}

/**
 * Keeps the first occurrence. An item is dropped if its trimmed order number, its id, or—only when
 * both are missing—its pickup/destination/time signature was seen before. Keys are recorded even
 * for dropped items: after A (number "X", id 1), B (number "X", id 2) is dropped but id 2 is still
 * marked as seen.
 */
private fun deduplicateOrderHistory(items: List<OrderListItemUi>): List<OrderListItemUi> {
    val seenOrderNos = HashSet<String>()
    val seenBackendOrderIds = HashSet<Long>()
    val seenLocalSignatures = HashSet<String>()
    return buildList {
        items.forEach { item ->
            val normalizedOrderNo = item.orderNo.trim()
            // HashSet.add returns false when the key is present and records it otherwise, so the
            // check also registers the key.
            val duplicateOrderNo = normalizedOrderNo.isNotBlank() && !seenOrderNos.add(normalizedOrderNo)
            val duplicateBackendOrderId = item.orderId?.let { orderId ->
                !seenBackendOrderIds.add(orderId)
            } ?: false
            // The signature is consulted only for items with neither an order number nor an id.
            val localSignature = "local_${item.pickup}_${item.destination}_${item.time}"
            val duplicateLocalOrder = normalizedOrderNo.isBlank() && item.orderId == null &&
                !seenLocalSignatures.add(localSignature)
            if (!duplicateOrderNo && !duplicateBackendOrderId && !duplicateLocalOrder) {
                add(item)
            }
        }
    }
}

/**
 * Keeps the first snapshot per stableIdentity.
 */
private fun deduplicateArchivedSettlementSnapshots(
    items: List<ArchivedSettlementSnapshot>,
): List<ArchivedSettlementSnapshot> {
    val seen = HashSet<String>()
    return buildList {
        items.forEach { item ->
            if (seen.add(item.stableIdentity())) {
                add(item)
            }
        }
    }
}

/**
 * Maps a status text to a code by substring, checked top to bottom; the first match wins, so text
 * matching several phrases takes the earliest branch. Blank text or no match gives null.
 */
fun inferOrderStatusCode(status: String): Long? {
    val normalized = status.trim()
    if (normalized.isBlank()) return null
    return when {
        normalized.contains("\u53d6\u6d88") -> -1L
        normalized.contains("\u5df2\u5b8c\u6210") || normalized.contains("\u5df2\u5b8c\u7ed3") -> 5L
        normalized.contains("\u5f85\u7ed3\u7b97") -> 4L
        normalized.contains("\u670d\u52a1\u4e2d") || normalized.contains("\u524d\u5f80\u76ee\u7684\u5730") -> 3L
        normalized.contains("\u7b49\u5f85") || normalized.contains("\u5df2\u5230\u8fbe") -> 2L
        normalized.contains("\u524d\u5f80\u9884\u7ea6\u5730") || normalized.contains("\u5df2\u63a5\u5355") -> 1L
        else -> null
    }
}

/**
 * Locale.CHINA fixes the decimal point regardless of device locale; 12.5 becomes the symbol
 * followed by "12.50".
 */
fun formatCurrency(amountYuan: Double): String = String.format(Locale.CHINA, "\u00A5%.2f", amountYuan)

fun formatDistance(distanceKm: Double): String = String.format(Locale.CHINA, "%.2fkm", distanceKm)

/**
 * At least two digits: 5 becomes "05" and 125 stays "125", each followed by the fixed unit text.
 */
fun formatDuration(minutes: Int): String = String.format(Locale.CHINA, "%02d \u5206\u949f", minutes)

/**
 * The sign is always plus; 15 gives "+15%".
 */
fun formatPercent(percent: Int): String = String.format(Locale.CHINA, "+%d%%", percent)

/**
 * Uses the device default time zone, unlike formatDateTime.
 */
fun formatSyncTime(epochMillis: Long): String {
    return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(epochMillis))
}

fun formatTimeOfDay(epochMillis: Long): String {
    return SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(epochMillis))
}

/**
 * The zone is fixed to Asia/Shanghai, so the text is the same on any device; a new formatter per
 * call avoids sharing SimpleDateFormat across threads.
 */
fun formatDateTime(epochMillis: Long): String {
    val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
    formatter.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    return formatter.format(Date(epochMillis))
}

/**
 * Default clock for every nowEpochMillis parameter in this file.
 */
fun currentEpochMillis(): Long = System.currentTimeMillis()

/**
 * Builds the order with a sanitized context and an initial billing result, copying step sizes from
 * operationSettings.
 */
fun createActiveServiceOrder(
    template: BillingTemplate,
    backendOrderId: Long? = null,
    backendSendOrderId: Long? = null,
    orderNo: String,
    customerName: String,
    customerPhone: String? = null,
    pickup: String,
    pickupCoordinate: String? = null,
    destination: String,
    destinationCoordinate: String? = null,
    cityName: String,
    startedAtLabel: String,
    gaodeTerminalId: String? = null,
    gaodeTrackId: String? = null,
    gaodeAppKey: String? = null,
    gaodeSid: String? = null,
    gaodeWebKey: String? = null,
    runtimeContext: BillingRuntimeContext,
    operationSettings: DriverOperationSettings = defaultDriverOperationSettings(),
    networkCondition: NetworkCondition = operationSettings.defaultNetworkCondition,
    recordingEnabled: Boolean = operationSettings.recordingEnabledByDefault,
    skipToPickupStage: Boolean = false,
    restoredFromLocalCache: Boolean = false,
    lastUpdatedEpochMillis: Long = currentEpochMillis(),
    phase: ActiveServicePhase = ActiveServicePhase.ToPickup,
    arrivedAtEpochMillis: Long? = null,
    serviceStartedAtEpochMillis: Long? = null,
    settlementFrozenAtEpochMillis: Long? = null,
    waitingStartedAtEpochMillis: Long? = null,
    waitingPausedByBackground: Boolean = false,
    waitingStateRevision: Long = 0L,
    waitingMillisAtServiceStart: Long = 0L,
    accumulatedWaitingMillis: Long = runtimeContext.waitingDurationMinutes * 60_000L,
): ActiveServiceOrder {
    val safeRuntimeContext = runtimeContext.sanitize()
    // skipToPickupStage only turns ToPickup into Waiting; other phases pass through.
    val initialPhase = if (phase == ActiveServicePhase.ToPickup && skipToPickupStage) {
        ActiveServicePhase.Waiting
    } else {
        phase
    }
    // Arrival is filled in only for Waiting: the given time if any, else lastUpdatedEpochMillis
    // when the pickup stage was skipped.
    val initialArrivedAtEpochMillis = when {
        initialPhase != ActiveServicePhase.Waiting -> arrivedAtEpochMillis
        arrivedAtEpochMillis != null -> arrivedAtEpochMillis
        skipToPickupStage -> lastUpdatedEpochMillis
        else -> null
    }
    return ActiveServiceOrder(
        backendOrderId = backendOrderId,
        backendSendOrderId = backendSendOrderId,
        orderNo = orderNo,
        customerName = customerName,
        customerPhone = customerPhone,
        pickup = pickup,
        pickupCoordinate = pickupCoordinate,
        destination = destination,
        destinationCoordinate = destinationCoordinate,
        cityName = cityName,
        startedAtLabel = startedAtLabel,
        gaodeTerminalId = gaodeTerminalId,
        gaodeTrackId = gaodeTrackId,
        gaodeAppKey = gaodeAppKey,
        gaodeSid = gaodeSid,
        gaodeWebKey = gaodeWebKey,
        billingTemplate = template,
        recordingEnabled = resolveDriverRecordingEnabled(recordingEnabled),
        networkCondition = networkCondition,
        skipToPickupStage = skipToPickupStage,
        mileageCorrectionStepKm = operationSettings.mileageCorrectionStepKm,
        waitingCorrectionStepMinutes = operationSettings.waitingCorrectionStepMinutes,
        serviceAdvanceStepMinutes = operationSettings.serviceAdvanceStepMinutes,
        restoredFromLocalCache = restoredFromLocalCache,
        lastUpdatedEpochMillis = lastUpdatedEpochMillis,
        phase = initialPhase,
        arrivedAtEpochMillis = initialArrivedAtEpochMillis,
        serviceStartedAtEpochMillis = serviceStartedAtEpochMillis,
        settlementFrozenAtEpochMillis = settlementFrozenAtEpochMillis,
        waitingStartedAtEpochMillis = waitingStartedAtEpochMillis,
        waitingPausedByBackground = waitingPausedByBackground,
        waitingStateRevision = waitingStateRevision.coerceAtLeast(0L),
        waitingMillisAtServiceStart = waitingMillisAtServiceStart.coerceAtLeast(0L),
        runtimeContext = safeRuntimeContext,
        accumulatedWaitingMillis = if (waitingStartedAtEpochMillis != null) {
            // With a live span the stored value is taken as given, clamped at zero.
            accumulatedWaitingMillis.coerceAtLeast(0L)
        } else {
            // Without a live span the value is at least the context minutes: 4 minutes with 0
            // stored gives 240000.
            accumulatedWaitingMillis.coerceAtLeast(safeRuntimeContext.waitingDurationMinutes * 60_000L)
        },
        billingResult = BillingEngine.calculate(template, safeRuntimeContext),
    )
}

/**
 * Clamps negatives to zero, rounds distances to 2 decimals and drops non-positive charges, so a
 * charge set to 0 disappears.
 */
private fun BillingRuntimeContext.sanitize(): BillingRuntimeContext {
    return copy(
        traveledDistanceKm = traveledDistanceKm.coerceAtLeast(0.0).roundToDistancePrecision(),
        serviceDurationMinutes = serviceDurationMinutes.coerceAtLeast(0),
        waitingDurationMinutes = waitingDurationMinutes.coerceAtLeast(0),
        returnDistanceKm = returnDistanceKm.coerceAtLeast(0.0).roundToDistancePrecision(),
        additionalCharges = additionalCharges.filter { it.amountYuan > 0.0 },
    )
}

/**
 * Minute of day in the device default zone, found by formatting as HH:mm and parsing back; 13:45
 * gives 825, and a part that fails to parse counts as 0.
 */
private fun minuteOfDay(epochMillis: Long): Int {
    val parts = SimpleDateFormat("HH:mm", Locale.CHINA)
        .format(Date(epochMillis))
        .split(":")
    val hour = parts.getOrNull(0)?.toIntOrNull() ?: 0
    val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
    return hour * 60 + minute
}

/**
 * BigDecimal.valueOf works from the double's decimal string, so 1.005 rounds HALF_UP to 1.01.
 */
private fun Double.roundToDistancePrecision(): Double {
    return BigDecimal.valueOf(this)
        .setScale(2, RoundingMode.HALF_UP)
        .toDouble()
}

/**
 * The status code comes from the status text, and local-only means no backend id. The amount uses
 * the stored billingResult, not billingResultAt, so it may trail the live figure.
 */
private fun ActiveServiceOrder.toListItem(status: String, time: String): OrderListItemUi {
    return OrderListItemUi(
        orderId = backendOrderId,
        orderNo = orderNo,
        customerName = customerName,
        status = status,
        statusCode = inferOrderStatusCode(status),
        pickup = pickup,
        destination = destination,
        amount = formatCurrency(billingResult.totalYuan),
        time = time,
        mileageKm = runtimeContext.traveledDistanceKm,
        waitingMinutes = runtimeContext.waitingDurationMinutes,
        serviceDurationMinutes = runtimeContext.serviceDurationMinutes,
        isLocalOnly = backendOrderId == null,
    )
}
