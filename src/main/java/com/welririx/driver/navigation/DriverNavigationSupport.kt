/*
 * Converts backend driver, team and order records into the app's list, ranking and map models, and
 * turns create-order requests into backend payloads or locally built dispatch candidates. Team
 * members and location reports are first narrowed to the current team, by id and then by name.
 * Live statuses from the location reports then overwrite member statuses, and the same reports
 * become map markers for the workbench scene. Order lists are deduplicated and reordered for
 * display, and status plus age decide whether an order may be recovered automatically. The
 * functions hold no shared state; only the current-time reads depend on anything outside their
 * arguments.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.app.DriverMapLiveMarkerTone
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.formatSyncTime
import com.welririx.driver.app.resolveDriverMapFallbackCoordinate
import com.welririx.driver.data.backend.DriverBackendCreateDispatchPayload
import com.welririx.driver.data.backend.DriverBackendDispatchMode
import com.welririx.driver.data.backend.DriverBackendNearbyDriver
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.DriverBackendTeamMember
import com.welririx.driver.feature.createorder.CreateDispatchOrderRequest
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.pricing.domain.BillingTemplate
import java.util.Locale

/**
 * Only status codes 1 to 4 inclusive qualify. An order with no creation time always qualifies.
 * With the default limit of 86,400,000 ms, an order created 23 hours ago returns true and one
 * created 25 hours ago returns false.
 */
fun isEligibleForAutomaticOrderRecovery(
    orderStatus: Long,
    createdAtEpochMillis: Long?,
    nowEpochMillis: Long = currentEpochMillis(),
    maxAgeMillis: Long = AutomaticOrderRecoveryMaxAgeMillis
): Boolean {
    if (orderStatus !in 1L..4L) return false
    if (createdAtEpochMillis == null) return true
    // A creation time later than now passes outright, and an age of exactly maxAgeMillis still
    // passes because the comparison is inclusive.
    return createdAtEpochMillis > nowEpochMillis || nowEpochMillis - createdAtEpochMillis <= maxAgeMillis
}

/**
 * Always applies the default AutomaticOrderRecoveryMaxAgeMillis, because no limit is passed
 * through.
 */
fun DriverBackendOrder.isEligibleForAutomaticRecovery(
    nowEpochMillis: Long = currentEpochMillis()
): Boolean = isEligibleForAutomaticOrderRecovery(
    orderStatus = orderStatus,
    createdAtEpochMillis = createdAtEpochMillis,
    nowEpochMillis = nowEpochMillis
)

/**
 * Either source alone can mark the order terminal, even if the other disagrees: the archived
 * settlement snapshot, or a UI or backend status of 5 or -1. A terminal order is never reported
 * active, even when it matches the active order.
 */
internal fun resolveSelectedOrderIsActive(
    activeOrder: ActiveServiceOrder?,
    selectedOrder: OrderListItemUi,
    backendOrder: DriverBackendOrder?,
    hasArchivedSettlementSnapshot: Boolean
): Boolean {
    val resolvedStatusCode = selectedOrder.resolvedStatusCode
    val backendStatusCode = backendOrder?.orderStatus
    val hasTerminalStatus = hasArchivedSettlementSnapshot ||
        resolvedStatusCode == 5L ||
        resolvedStatusCode == -1L ||
        backendStatusCode == 5L ||
        backendStatusCode == -1L
    if (hasTerminalStatus) return false
    // A match on either the backend id or the order number is enough.
    return activeOrder?.backendOrderId == selectedOrder.orderId ||
        activeOrder?.orderNo == selectedOrder.orderNo
}

/**
 * An empty list is returned as is. A teamId with no matches falls through to the name check. For
 * example, teamId 7 with no member in team 7 and teamName " Alpha " keeps the members whose
 * trimmed team name is "Alpha". The full list comes back only when neither key is given.
 */
internal fun List<DriverBackendTeamMember>.filterMembersForCurrentTeam(
    teamId: Long?,
    teamName: String
): List<DriverBackendTeamMember> {
    if (isEmpty()) return this
    
    // 1. 尝试用 teamId 精确匹配
    if (teamId != null) {
        val matchedById = filter { it.teamId == teamId }
        if (matchedById.isNotEmpty()) return matchedById
    }
    
    // 2. 尝试用 teamName 精确匹配
    val normalizedTeamName = teamName.trim()
    if (normalizedTeamName.isNotBlank()) {
        val matchedByName = filter { it.teamName.trim() == normalizedTeamName }
        if (matchedByName.isNotEmpty()) return matchedByName
    }
    
    // 3. 都没有匹配到时，若给出了 teamId 或 teamName 则返回空列表，否则返回原列表
    return if (teamId != null || normalizedTeamName.isNotBlank()) emptyList() else this
}

/**
 * Follows the same id-then-name rules as filterMembersForCurrentTeam, applied to location reports.
 */
internal fun List<DriverBackendTeamLocation>.filterLocationsForCurrentTeam(
    teamId: Long?,
    teamName: String
): List<DriverBackendTeamLocation> {
    if (isEmpty()) return this
    
    // 1. 尝试用 teamId 精确匹配
    if (teamId != null) {
        val matchedById = filter { it.teamId == teamId }
        if (matchedById.isNotEmpty()) return matchedById
    }
    
    // 2. 尝试用 teamName 精确匹配
    val normalizedTeamName = teamName.trim()
    if (normalizedTeamName.isNotBlank()) {
        val matchedByName = filter { it.teamName.trim() == normalizedTeamName }
        if (matchedByName.isNotEmpty()) return matchedByName
    }
    
    // 3. 都没有匹配到时，若给出了 teamId 或 teamName 则返回空列表，否则返回原列表
    return if (teamId != null || normalizedTeamName.isNotBlank()) emptyList() else this
}

internal fun List<DriverBackendTeamMember>.withTeamLiveStatuses(
    locations: List<DriverBackendTeamLocation>
): List<DriverBackendTeamMember> {
    // Offline reports are dropped so they never override a member's stored status. If one driver
    // has several reports, associate keeps the last one in list order.
    val liveStatusMap = locations
        .filter { it.workStatus != DriverWorkStatus.Offline }
        .associate { it.driverId to it.workStatus }
    return map { member ->
        member.copy(workStatus = liveStatusMap[member.driverId] ?: member.workStatus)
    }
}

/**
 * Unlike withTeamLiveStatuses, a member with no non-offline report is forced to Offline rather
 * than keeping its previous status.
 */
internal fun List<TeamMemberUi>.withTeamLiveStatusesUi(
    locations: List<DriverBackendTeamLocation>
): List<TeamMemberUi> {
    val liveStatusMap = locations
        .filter { it.workStatus != DriverWorkStatus.Offline }
        .associate { it.driverId to it.workStatus }
    return map { member ->
        member.copy(status = liveStatusMap[member.driverId] ?: DriverWorkStatus.Offline)
    }
}

internal fun buildDynamicTeamRanking(
    overview: TeamOverview,
    fallbackRanking: List<TeamRankingItemUi>
): List<TeamRankingItemUi> {
    // The score is weighted by member, online and completed counts. For example, 5 members, 3
    // online and 4 completed orders give 60 + 54 + 36 = 150.
    val dynamicEntry = TeamRankingItemUi(
        teamId = overview.teamId,
        rank = 0,
        teamName = overview.teamName,
        cityName = overview.cityName,
        score = overview.memberCount * 12 + overview.onlineCount * 18 + overview.completedOrdersToday * 9,
        completedOrders = overview.completedOrdersToday,
        activeDrivers = overview.onlineCount
    )
    // Fallback entries matching the current team by id or by name are dropped, so the team appears
    // only once.
    val remainingEntries = fallbackRanking.filterNot {
        it.teamId == overview.teamId || it.teamName == overview.teamName
    }
    // The sort is stable, so on equal scores fallback entries stay ahead of the dynamic entry
    // appended last. Ranks are then renumbered from 1.
    return (remainingEntries + dynamicEntry)
        .sortedByDescending { it.score }
        .mapIndexed { index, item -> item.copy(rank = index + 1) }
}

/**
 * The centre falls back to the city-based coordinate only when the driver's own coordinate is
 * null.
 */
internal fun buildWorkbenchMapScene(
    cityName: String,
    selfDriverId: Long?,
    selfDriverName: String,
    selfPhoneNumber: String,
    selfWorkStatus: DriverWorkStatus,
    driverCoordinate: DriverMapCoordinate?,
    teamLocations: List<DriverBackendTeamLocation>
): DriverMapScene {
    // The self marker is added first and only when a coordinate is known. Team reports for the
    // same driver id are skipped so the driver is not drawn twice.
    val markers = buildList {
        driverCoordinate?.let { coordinate ->
            add(
                DriverMapLiveMarker(
                    driverId = selfDriverId,
                    title = selfDriverName.ifBlank { "我" },
                    summary = selfWorkStatus.toWorkbenchSelfSummary(),
                    phoneNumber = selfPhoneNumber,
                    coordinate = coordinate,
                    tone = DriverMapLiveMarkerTone.Self
                )
            )
        }
        teamLocations
            .filterNot { it.driverId == selfDriverId }
            .mapNotNullTo(this) { it.toWorkbenchLiveMarker() }
    }

    return DriverMapScene(
        cityName = cityName,
        fallbackCenter = driverCoordinate ?: workbenchFallbackCoordinate(cityName),
        liveMarkers = markers
    )
}

/**
 * Returns null when the coordinate is missing or cannot be parsed, so mapNotNullTo leaves that
 * driver off the map. The summary joins the status label, " · 队长" when role is 1, and the version
 * label when it is not blank.
 */
private fun DriverBackendTeamLocation.toWorkbenchLiveMarker(): DriverMapLiveMarker? {
    val coordinate = coordinate?.toDriverMapCoordinateOrNull() ?: return null
    return DriverMapLiveMarker(
        driverId = driverId,
        title = driverName,
        summary = buildString {
            append(workStatus.label)
            if (role == 1L) append(" · 队长")
            if (appVersionLabel.isNotBlank()) {
                append(" · ")
                append(appVersionLabel)
            }
        },
        phoneNumber = phoneNumber,
        coordinate = coordinate,
        tone = workStatus.toWorkbenchMarkerTone()
    )
}

/**
 * The summary is the status label followed by the distance text, for example "label · 1.5km".
 */
private fun DriverBackendNearbyDriver.toWorkbenchLiveMarker(): DriverMapLiveMarker? {
    val coordinate = coordinate?.toDriverMapCoordinateOrNull() ?: return null
    return DriverMapLiveMarker(
        driverId = driverId,
        title = driverName,
        summary = buildString {
            append(workStatus.label)
            append(" · ")
            append(distanceMeters.toDistanceSummary())
        },
        phoneNumber = phoneNumber,
        coordinate = coordinate,
        tone = workStatus.toWorkbenchMarkerTone()
    )
}

/**
 * The when is exhaustive without an else branch, so a new DriverWorkStatus value forces this
 * mapping to be updated.
 */
private fun DriverWorkStatus.toWorkbenchMarkerTone(): DriverMapLiveMarkerTone = when (this) {
    DriverWorkStatus.Listening -> DriverMapLiveMarkerTone.Listening
    DriverWorkStatus.Busy -> DriverMapLiveMarkerTone.Busy
    DriverWorkStatus.OnDuty -> DriverMapLiveMarkerTone.OnDuty
    DriverWorkStatus.Offline -> DriverMapLiveMarkerTone.Offline
}

/**
 * OnDuty and Offline share the same text, so the driver's own marker reads as online only for
 * Listening and Busy.
 */
private fun DriverWorkStatus.toWorkbenchSelfSummary(): String = when (this) {
    DriverWorkStatus.Listening -> "已上线"
    DriverWorkStatus.Busy -> "服务中"
    DriverWorkStatus.OnDuty,
    DriverWorkStatus.Offline -> "未上线"
}

// 坐标字符串格式为 "经度,纬度"
private fun String.toDriverMapCoordinateOrNull(): DriverMapCoordinate? {
    val parts = split(',').map { it.trim() }
    // Input with any other number of comma-separated parts, such as three values or no comma, is
    // rejected.
    if (parts.size != 2) return null
    val longitude = parts[0].toDoubleOrNull() ?: return null
    val latitude = parts[1].toDoubleOrNull() ?: return null
    // The constructor takes latitude first, so the two parts are swapped here. For example,
    // "121.47, 31.23" gives latitude 31.23 and longitude 121.47.
    return DriverMapCoordinate(latitude, longitude)
}

/**
 * 1534 becomes "1.5km" and 12.6 becomes "13m". Zero, negative values and NaN fall through to "附近",
 * because both comparisons are false for them.
 */
private fun Double.toDistanceSummary(): String = when {
    this >= 1000 -> String.format(Locale.CHINA, "%.1fkm", this / 1000.0)
    this > 0 -> String.format(Locale.CHINA, "%.0fm", this)
    else -> "附近"
}

/**
 * Carries the status as its label text rather than as the enum.
 */
fun DriverBackendNearbyDriver.toCreateOrderDispatchDriverOption(): CreateOrderDispatchDriverOption =
    CreateOrderDispatchDriverOption(
        driverId = driverId,
        driverName = driverName,
        phoneNumber = phoneNumber,
        distanceMeters = distanceMeters,
        statusLabel = workStatus.label
    )

private fun workbenchFallbackCoordinate(cityName: String): DriverMapCoordinate =
    resolveDriverMapFallbackCoordinate(cityName)

/**
 * The first sort puts the highest status code first, then the newest creation time, then the
 * highest id. This way the copy that survives deduplication is the most advanced one.
 */
fun List<DriverBackendOrder>.deduplicateDisplayOrders(): List<DriverBackendOrder> {
    val seenOrderNos = linkedSetOf<String>()
    val seenOrderIds = linkedSetOf<Long>()
    return sortedWith(
        compareByDescending<DriverBackendOrder> { it.orderStatus }
            .thenByDescending { it.createdAtEpochMillis ?: Long.MIN_VALUE }
            .thenByDescending { it.orderId }
    ).filter { order ->
        val normalizedOrderNo = order.orderNo.trim()
        // A blank order number never marks a duplicate. A non-blank number is recorded even when
        // the order is later dropped because of its id.
        val duplicateByOrderNo = normalizedOrderNo.isNotBlank() && !seenOrderNos.add(normalizedOrderNo)
        // Ids of 0 or below are not tracked, so such orders can only be removed by order number.
        val duplicateByOrderId = order.orderId > 0L && !seenOrderIds.add(order.orderId)
        !duplicateByOrderNo && !duplicateByOrderId
    }.sortedWith(
        compareByDescending<DriverBackendOrder> { it.createdAtEpochMillis ?: Long.MIN_VALUE }
            .thenByDescending { it.orderId }
    )
}

fun CreateDispatchOrderRequest.toBackendDispatchPayload(
    pricingTemplate: BillingTemplate
): DriverBackendCreateDispatchPayload =
    DriverBackendCreateDispatchPayload(
        customerPhone = request.customerPhone,
        pickup = request.pickup,
        destination = request.destination,
        cityName = request.cityName,
        startedAtLabel = request.startedAtLabel,
        routeDistanceKm = request.plannedDistanceKm ?: request.traveledDistanceKm,
        estimatedAmountYuan = request.estimatedAmountYuan,
        startCoordinate = request.startCoordinate,
        destinationCoordinate = request.destinationCoordinate,
        templateId = pricingTemplate.id,
        weatherMultiplier = request.applyWeatherSurcharge
            .takeIf { it }
            ?.let { request.weatherSurchargePercent.toDouble() / 100.0 }
            ?: 0.0,
        dispatchMode = when (mode) {
            CreateOrderSubmissionMode.OrderPool -> DriverBackendDispatchMode.OrderPool
            CreateOrderSubmissionMode.AssignDriver -> DriverBackendDispatchMode.AssignDriver
            CreateOrderSubmissionMode.Team -> DriverBackendDispatchMode.Team
            // Direct has no separate backend mode here and is submitted as an order pool dispatch.
            CreateOrderSubmissionMode.Direct -> DriverBackendDispatchMode.OrderPool
        },
        assignedDriverId = assignedDriverId,
        teamId = teamId,
        pickupDetail = request.pickup,
        destinationDetail = request.destination,
        msgSendStart = request.msgSendStart,
        msgSendEnd = request.msgSendEnd
    )

/**
 * Builds a pending candidate locally without any backend call. The current epoch millis double as
 * sendOrderId, expected income equals the estimated price, and the commission is zero.
 */
fun CreateDispatchOrderRequest.toMockDispatchCandidate(
    pricingTemplateName: String
): DispatchOrderCandidate {
    val now = currentEpochMillis()
    return DispatchOrderCandidate(
        sendOrderId = now,
        orderNo = request.orderNo,
        customerName = request.customerName,
        customerPhone = request.customerPhone,
        pickup = request.pickup,
        destination = request.destination,
        cityName = request.cityName,
        serviceStartLabel = request.startedAtLabel,
        dispatchStatus = DispatchOrderStatus.Pending,
        dispatchStatusLabel = DispatchOrderStatus.Pending.label,
        estimatedDistanceKm = request.plannedDistanceKm ?: request.traveledDistanceKm,
        estimatedPriceYuan = request.estimatedAmountYuan,
        expectedIncomeYuan = request.estimatedAmountYuan,
        commissionAmountYuan = 0.0,
        templateName = pricingTemplateName,
        assignedDriverName = assignedDriverName,
        assignedDriverId = assignedDriverId,
        createdAtLabel = formatSyncTime(now),
        startCoordinate = request.startCoordinate,
        destinationCoordinate = request.destinationCoordinate,
        teamId = teamId
    )
}

/**
 * 24 hours expressed in milliseconds: 86,400,000.
 */
const val AutomaticOrderRecoveryMaxAgeMillis: Long = 24L * 60L * 60L * 1000L
