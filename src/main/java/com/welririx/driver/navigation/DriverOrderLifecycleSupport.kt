/*
 * Helpers around a driver order's lifecycle: turning team errors into display text, picking a
 * usable billing template, building the active order from a create request plus backend data, and
 * handling settlement repair tasks and the local settlement archive. Repair tasks are matched to
 * an order, cleaned by normalizeSettlementRepairTask and described for the user by the label
 * functions. Failed tasks are retried on a backoff: scheduleNextRetry sets the next time from
 * repairRetryDelayMillis, and isReadyToRetry checks it. The functions keep no state of their own
 * and read time only through currentEpochMillis and YearMonth.now.
 */
package com.welririx.driver.navigation

import android.util.Log
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.app.createActiveServiceOrder
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.isPendingBillingTemplate
import com.welririx.driver.app.parseCoordinateString
import com.welririx.driver.app.prependArchivedSettlementSnapshot
import com.welririx.driver.app.prependOrderHistoryItem
import com.welririx.driver.app.resolveDriverRecordingEnabled
import com.welririx.driver.app.settledHistoryItem
import com.welririx.driver.app.toArchivedSettlementSnapshot
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.RuntimeSyncRepairTaskType
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.feature.createorder.CreateOrderRequest
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate
import java.time.YearMonth

/**
 * Shared by both debug logs in buildActiveOrderFromCreateRequest, so the input destinations and
 * the resulting order can be matched in the log.
 */
private const val ActiveOrderBuildLogTag = "ThwActiveOrder"

/**
 * Branch order matters: any message containing "dj_team_member" also contains "dj_team", so the
 * member case must be tested first or it would get the more general team message.
 */
internal fun resolveTeamErrorMessage(
    error: Throwable?,
    fallback: String,
): String {
    // A null error or a null message becomes an empty string, which falls through to the blank
    // branch and returns fallback.
    val raw = error?.message.orEmpty()
    return when {
        raw.contains("dj_team_member", ignoreCase = true) &&
            raw.contains("doesn't exist", ignoreCase = true) ->
            "\u5f53\u524d\u670d\u52a1\u672a\u5b8c\u6210\u5c0f\u961f\u6210\u5458\u914d\u7f6e\uff0c\u6682\u65f6\u65e0\u6cd5\u521b\u5efa\u3001\u52a0\u5165\u6216\u67e5\u8be2\u5c0f\u961f\u3002"

        raw.contains("dj_team", ignoreCase = true) &&
            raw.contains("doesn't exist", ignoreCase = true) ->
            "\u5f53\u524d\u670d\u52a1\u672a\u5b8c\u6210\u5c0f\u961f\u914d\u7f6e\uff0c\u6682\u65f6\u65e0\u6cd5\u521b\u5efa\u3001\u52a0\u5165\u6216\u67e5\u8be2\u5c0f\u961f\u3002"

        raw.contains("SQLSyntaxErrorException", ignoreCase = true) ->
            "\u5c0f\u961f\u529f\u80fd\u914d\u7f6e\u5f02\u5e38\uff0c\u5f53\u524d\u65e0\u6cd5\u6267\u884c\u76f8\u5173\u64cd\u4f5c\u3002"

        // A whitespace-only message also returns fallback. Otherwise only the first line is shown,
        // trimmed, so "Timeout\n  at ..." yields "Timeout".
        raw.isBlank() -> fallback
        else -> raw.lineSequence().first().trim()
    }
}

/**
 * Resolution order is the requested template if it is not pending, then the first non-pending
 * template in list order, then fallbackTemplate. The fallback is returned without a pending check.
 */
internal fun resolveCreateOrderPricingTemplate(
    request: CreateOrderRequest,
    pricingTemplates: List<BillingTemplate>,
    fallbackTemplate: BillingTemplate,
): BillingTemplate {
    // A null id, an id with no match, or a pending match all give null here. Example: templates [A
    // pending, B, C] with id "A" resolves to B.
    val requestedTemplate = request.pricingTemplateId
        ?.let { templateId ->
            pricingTemplates.firstOrNull { template ->
                template.id == templateId
            }
        }
        ?.takeUnless(BillingTemplate::isPendingBillingTemplate)
    if (requestedTemplate != null) {
        return requestedTemplate
    }
    return pricingTemplates
        .firstOrNull { template -> !template.isPendingBillingTemplate() }
        ?: fallbackTemplate
}

/**
 * A null currentPricingTemplate counts as unusable, because null == false is false, so only the
 * list decides.
 */
internal fun hasUsableCreateOrderPricingTemplate(
    pricingTemplates: List<BillingTemplate>,
    currentPricingTemplate: BillingTemplate? = null,
): Boolean {
    return pricingTemplates.any { template -> !template.isPendingBillingTemplate() } ||
        currentPricingTemplate?.isPendingBillingTemplate() == false
}

/**
 * For order number and start/destination coordinates, backend values win over request values. Map
 * keys come from the backend order, then backendMapConfig. Customer, pickup, destination text and
 * city always come from the request.
 */
internal fun buildActiveOrderFromCreateRequest(
    request: CreateOrderRequest,
    backendOrder: DriverBackendOrder?,
    template: BillingTemplate,
    backendMapConfig: DriverBackendMapConfig?,
    operationSettings: DriverOperationSettings,
) = run {
    // Both destination sources are logged before merging, because the coordinate may come from the
    // backend while the destination text comes from the request.
    Log.d(
        ActiveOrderBuildLogTag,
        "buildActiveOrderFromCreateRequest " +
            "orderNo=${request.orderNo} " +
            "requestDestination=${request.destination} " +
            "requestDestinationCoordinate=${request.destinationCoordinate} " +
            "backendDestination=${backendOrder?.destination} " +
            "backendDestinationDetail=${backendOrder?.destinationDetail} " +
            "backendDestinationCoordinate=${backendOrder?.destinationCoordinate}",
    )
    // The runtime context's orderId uses the same precedence as orderNo, so billing and the order
    // carry the same number. cityCode comes from the template, not the request. Return distance
    // starts at zero.
    createActiveServiceOrder(
        template = template,
        backendOrderId = backendOrder?.orderId,
        orderNo = backendOrder?.orderNo ?: request.orderNo,
        customerName = request.customerName,
        customerPhone = request.customerPhone,
        pickup = request.pickup,
        pickupCoordinate = backendOrder?.startCoordinate ?: request.startCoordinate,
        destination = request.destination,
        destinationCoordinate = backendOrder?.destinationCoordinate ?: request.destinationCoordinate,
        cityName = request.cityName,
        startedAtLabel = request.startedAtLabel,
        gaodeTerminalId = backendOrder?.gaodeTerminalId,
        gaodeTrackId = backendOrder?.gaodeTrackId,
        gaodeAppKey = backendOrder?.gaodeAppKey ?: backendMapConfig?.appKey,
        gaodeSid = backendOrder?.gaodeSid ?: backendMapConfig?.sid,
        gaodeWebKey = backendOrder?.gaodeWebKey ?: backendMapConfig?.webKey,
        runtimeContext = BillingRuntimeContext(
            orderId = backendOrder?.orderNo ?: request.orderNo,
            cityCode = template.cityCode,
            serviceStartMinuteOfDay = request.startMinuteOfDay,
            traveledDistanceKm = request.traveledDistanceKm,
            serviceDurationMinutes = request.serviceDurationMinutes,
            waitingDurationMinutes = request.waitingDurationMinutes,
            returnDistanceKm = 0.0,
            applyWeatherSurcharge = request.applyWeatherSurcharge,
            // The surcharge percent only applies when the weather surcharge is enabled.
            weatherSurchargePercentOverride = request.weatherSurchargePercent
                .takeIf { request.applyWeatherSurcharge },
        ),
        operationSettings = operationSettings,
        networkCondition = request.networkCondition,
        recordingEnabled = resolveDriverRecordingEnabled(
            request.recordingEnabled,
        ),
        skipToPickupStage = operationSettings.skipToPickupForSelfCreatedOrders,
    ).also { order ->
        Log.d(
            ActiveOrderBuildLogTag,
            "createdActiveOrder orderNo=${order.orderNo} " +
                "destination=${order.destination} " +
                "destinationCoordinate=${order.destinationCoordinate}",
        )
    }
}

/**
 * A destination that parseCoordinateString accepts is treated as raw coordinates, not an address,
 * and is replaced by the trimmed location label. If both are blank the result is "".
 */
internal fun settlementFallbackAddress(
    order: ActiveServiceOrder,
    locationAddressLabel: String,
): String {
    return order.destination
        .trim()
        .takeIf { destination ->
            destination.isNotBlank() && parseCoordinateString(destination) == null
        }
        .orEmpty()
        .ifBlank { locationAddressLabel.trim() }
}

/**
 * A task matches on backendOrderId or on orderNo, and either match is enough. With neither key
 * given nothing can match, so the result is false.
 */
internal fun List<SettlementRepairTask>.hasPendingSettlementRepair(
    backendOrderId: Long?,
    orderNo: String?,
): Boolean {
    if (backendOrderId == null && orderNo.isNullOrBlank()) {
        return false
    }
    return any { task ->
        (backendOrderId != null && task.backendOrderId == backendOrderId) ||
            (!orderNo.isNullOrBlank() && task.orderNo == orderNo)
    }
}

/**
 * Uses the same matching as hasPendingSettlementRepair and returns the match with the largest
 * updatedAtEpochMillis. On a tie, the first task in list order wins. With no match, the result is
 * null.
 */
internal fun List<SettlementRepairTask>.latestSettlementRepairTask(
    backendOrderId: Long?,
    orderNo: String?,
): SettlementRepairTask? {
    if (backendOrderId == null && orderNo.isNullOrBlank()) {
        return null
    }
    return filter { task ->
        (backendOrderId != null && task.backendOrderId == backendOrderId) ||
            (!orderNo.isNullOrBlank() && task.orderNo == orderNo)
    }.maxByOrNull { task -> task.updatedAtEpochMillis }
}

/**
 * True only when the settlement update is the sole remaining flag among the four.
 * normalizeSettlementRepairTask uses this to clear that flag.
 */
internal fun SettlementRepairTask.canFinalizeWithoutSettlementUpdate(): Boolean {
    return needsSettlementUpdate &&
        !needsAudioUpload &&
        !needsSettlementPatch &&
        !needsCompleteUpdate
}

/**
 * Audio is removed first so that a task whose only other flag is needsSettlementUpdate can
 * finalize in the same call. Example: audio and settlement update set, the rest clear, gives a
 * task with both flags cleared and lastErrorMessage null.
 */
internal fun normalizeSettlementRepairTask(
    task: SettlementRepairTask,
): SettlementRepairTask {
    // A pending audio upload is dropped along with any recording-related error message.
    val needsAudioRemoved = if (task.needsAudioUpload) {
        // Refreshing updatedAtEpochMillis makes the changed task rank newest in
        // latestSettlementRepairTask.
        task.copy(
            needsAudioUpload = false,
            lastErrorMessage = task.lastErrorMessage
                ?.takeIf { message -> !message.contains("录音") },
            updatedAtEpochMillis = currentEpochMillis(),
        )
    } else {
        task
    }
    return if (!needsAudioRemoved.canFinalizeWithoutSettlementUpdate()) {
        needsAudioRemoved
    } else {
        needsAudioRemoved.copy(
            needsSettlementUpdate = false,
            lastErrorMessage = null,
            updatedAtEpochMillis = currentEpochMillis(),
        )
    }
}

/**
 * Labels are added in a fixed order and joined with the separator. A missing destination
 * coordinate or address adds a label even though no flag tracks it. With no issues, the default
 * label is returned.
 */
internal fun settlementRepairIssueLabels(
    task: SettlementRepairTask,
): String {
    return buildList {
        if (task.needsAudioUpload) {
            add("\u5f55\u97f3\u4e0a\u4f20")
        }
        if (task.destinationCoordinate.isNullOrBlank() || task.destinationAddress.isNullOrBlank()) {
            add("\u7ed3\u675f\u4f4d\u7f6e\u8865\u5168")
        }
        if (task.needsSettlementUpdate || task.needsSettlementPatch || task.needsCompleteUpdate) {
            add("\u7ed3\u7b97\u8bb0\u5f55\u66f4\u65b0")
        }
    }.distinct().joinToString(separator = "\u3001").ifBlank { "\u7ee7\u7eed\u5904\u7406" }
}

/**
 * Wraps the issue labels from settlementRepairIssueLabels in a sentence for the user.
 */
internal fun settlementRepairFeedback(
    task: SettlementRepairTask,
): String {
    return "\u4ee5\u4e0b\u8bb0\u5f55\u4f1a\u7ee7\u7eed\u81ea\u52a8\u5904\u7406\uff0c" +
        "\u4e0d\u5f71\u54cd\u5f53\u524d\u6536\u6b3e\u548c\u5b8c\u5355\uff1a" +
        "${settlementRepairIssueLabels(task)}\u3002"
}

internal fun runtimeSyncRepairIssueLabel(
    task: RuntimeSyncRepairTask,
): String {
    // The when covers each enum value with no else branch, so adding a RuntimeSyncRepairTaskType
    // will not compile until it gets a label here.
    return when (task.type) {
        RuntimeSyncRepairTaskType.UpdateOrderStatus -> "\u8ba2\u5355\u8bb0\u5f55\u66f4\u65b0"
        RuntimeSyncRepairTaskType.UploadTrackPoint -> "\u884c\u7a0b\u8bb0\u5f55\u66f4\u65b0"
    }
}

/**
 * Backoff steps are 15 s, 30 s, 1 min, 2 min and 5 min, then a 10 min cap. Counts of zero or below
 * get the first step. Example: attemptCount 3 gives 60000 ms.
 */
internal fun repairRetryDelayMillis(attemptCount: Int): Long {
    return when {
        attemptCount <= 1 -> 15_000L
        attemptCount == 2 -> 30_000L
        attemptCount == 3 -> 60_000L
        attemptCount == 4 -> 2 * 60_000L
        attemptCount == 5 -> 5 * 60_000L
        else -> 10 * 60_000L
    }
}

/**
 * attemptCount is read but left unchanged, so the delay only grows if the caller raises the count
 * between failures.
 */
internal fun SettlementRepairTask.scheduleNextRetry(): SettlementRepairTask {
    return copy(
        nextRetryAtEpochMillis = currentEpochMillis() + repairRetryDelayMillis(attemptCount),
    )
}

/**
 * Uses the same backoff table as settlement tasks.
 */
internal fun RuntimeSyncRepairTask.scheduleNextRetry(): RuntimeSyncRepairTask {
    return copy(
        nextRetryAtEpochMillis = currentEpochMillis() + repairRetryDelayMillis(attemptCount),
    )
}

/**
 * The comparison is inclusive, so a task due exactly at now is ready. A nextRetryAtEpochMillis of
 * zero is ready at once.
 */
internal fun SettlementRepairTask.isReadyToRetry(now: Long): Boolean {
    return nextRetryAtEpochMillis <= now
}

internal fun RuntimeSyncRepairTask.isReadyToRetry(now: Long): Boolean {
    return nextRetryAtEpochMillis <= now
}

/**
 * Gives the year and month in yyyy-MM form, from the system clock and default time zone.
 */
internal fun currentPromotionMonth(): String {
    return YearMonth.now().toString()
}

/**
 * Both archives get their new entry from the same order and settledAtEpochMillis, so the snapshot
 * and history entries line up. The two lists are returned together for the caller to store.
 */
internal fun buildLocalSettlementArchive(
    archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
    archivedOrders: List<OrderListItemUi>,
    order: ActiveServiceOrder,
    settledAtEpochMillis: Long,
    collectionMethod: SettlementCollectionMethod,
    collectionQrChannel: SettlementQrChannel?,
    recordingFileName: String? = null,
    routeCoordinates: List<DriverMapCoordinate>,
    journeyProofs: List<DriverBackendJourneyProof> = emptyList(),
): LocalSettlementArchiveResult {
    return LocalSettlementArchiveResult(
        archivedSettlementSnapshots = prependArchivedSettlementSnapshot(
            items = archivedSettlementSnapshots,
            item = order.toArchivedSettlementSnapshot(
                settledAtEpochMillis = settledAtEpochMillis,
                collectionMethod = collectionMethod,
                collectionQrChannel = collectionQrChannel,
                recordingFileName = recordingFileName,
                routeCoordinates = routeCoordinates,
                journeyProofs = journeyProofs,
            ),
        ),
        archivedOrders = prependOrderHistoryItem(
            items = archivedOrders,
            item = settledHistoryItem(
                activeOrder = order,
                settledAtEpochMillis = settledAtEpochMillis,
            ),
        ),
    )
}
