/*
 * Converts backend order, grab-hall, dispatch, team, message, notice, help and learning records
 * into the app's UI and domain models. Each mapper is a standalone extension function, and most
 * copy fields across while replacing blank text with a fallback. The active-order mapper does the
 * most work: it picks a billing template, derives the service phase from the numeric status,
 * builds a BillingRuntimeContext from the start time and weather multiplier, and passes everything
 * to createActiveServiceOrder. Two private helpers turn a start-time label into minutes since
 * midnight and an integer dispatch status into an enum.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.AnnouncementPriority
import com.welririx.driver.app.AnnouncementSource
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningContentType
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.createActiveServiceOrder
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlin.math.roundToInt

fun DriverBackendOrder.toActiveServiceOrder(
    templates: List<BillingTemplate>,
    fallbackTemplate: BillingTemplate,
    operationSettings: DriverOperationSettings,
    backendSendOrderId: Long? = null,
    skipToPickupStageOverride: Boolean? = null,
    preferredPickup: String? = null,
    preferredPickupCoordinate: String? = null,
    preferredDestination: String? = null,
    preferredDestinationCoordinate: String? = null,
): ActiveServiceOrder {
    // Uses the template whose id equals the backend templateId. A null id or an id with no match
    // falls back to fallbackTemplate, so a template is always chosen.
    val matchedTemplate = templateId
        ?.let { backendTemplateId -> templates.firstOrNull { it.id == backendTemplateId } }
        ?: fallbackTemplate
    // An unparseable start label yields 0, so billing then treats the service as starting at
    // midnight.
    val minuteOfDay = startedAtLabel.toMinuteOfDay()
    val order = this@toActiveServiceOrder
    // Status 2 maps to Waiting and 3 or 4 to InService. Every other code, including unknown ones,
    // starts the order at ToPickup.
    val phase = when (order.orderStatus) {
        2L -> ActiveServicePhase.Waiting
        3L, 4L -> ActiveServicePhase.InService
        else -> ActiveServicePhase.ToPickup
    }
    // Turns the backend multiplier into an integer percent override, so 1.2 becomes 120. A null,
    // zero or negative multiplier gives no override, and applyWeatherSurcharge then falls back to
    // whether the template's own weatherSurchargePercent is above 0.
    val weatherOverride = this.weatherMultiplier
        ?.takeIf { it > 0.0 }
        ?.let { multiplier -> (multiplier * 100.0).roundToInt() }

    // Addresses prefer the detailed text, then the short text, then the caller's preferred value.
    // Coordinates keep the backend value unless it is null or blank. A null or negative service
    // duration becomes 0, and the return distance is fixed at 0. An explicit
    // skipToPickupStageOverride wins. Otherwise the stage is skipped only for orders whose
    // orderType is null or 0, and only when the operation setting is on.
    return createActiveServiceOrder(
        template = matchedTemplate,
        backendOrderId = order.orderId,
        backendSendOrderId = backendSendOrderId,
        orderNo = order.orderNo,
        customerName = order.customerName,
        customerPhone = order.customerPhone,
        pickup = order.pickupDetail.ifBlank { order.pickup }.ifBlank { preferredPickup.orEmpty() },
        pickupCoordinate = order.startCoordinate?.takeIf { it.isNotBlank() } ?: preferredPickupCoordinate,
        destination = order.destinationDetail.ifBlank { order.destination }.ifBlank { preferredDestination.orEmpty() },
        destinationCoordinate = order.destinationCoordinate?.takeIf { it.isNotBlank() } ?: preferredDestinationCoordinate,
        cityName = order.cityName,
        startedAtLabel = order.startedAtLabel,
        gaodeTerminalId = order.gaodeTerminalId,
        gaodeTrackId = order.gaodeTrackId,
        gaodeAppKey = order.gaodeAppKey,
        gaodeSid = order.gaodeSid,
        gaodeWebKey = order.gaodeWebKey,
        runtimeContext = BillingRuntimeContext(
            orderId = order.orderNo,
            cityCode = matchedTemplate.cityCode,
            serviceStartMinuteOfDay = minuteOfDay,
            traveledDistanceKm = order.mileageKm,
            serviceDurationMinutes = order.serviceDurationMinutes?.coerceAtLeast(0) ?: 0,
            waitingDurationMinutes = order.waitingMinutes,
            returnDistanceKm = 0.0,
            applyWeatherSurcharge = weatherOverride?.let { it > 0 } ?: (matchedTemplate.weatherSurchargePercent > 0),
            weatherSurchargePercentOverride = weatherOverride,
        ),
        operationSettings = operationSettings,
        skipToPickupStage = skipToPickupStageOverride ?: (
            (order.orderType == null || order.orderType == 0L) &&
                operationSettings.skipToPickupForSelfCreatedOrders
            ),
        phase = phase,
    )
}

/**
 * Builds a row for the order list. A blank status label shows the generic "订单", listStartedAtLabel
 * is preferred over startedAtLabel, and the amount goes through formatCurrency.
 */
fun DriverBackendOrder.toOrderListItemUi(): OrderListItemUi {
    return OrderListItemUi(
        orderId = orderId,
        orderNo = orderNo,
        customerName = customerName,
        status = orderStatusLabel.ifBlank { "订单" },
        statusCode = orderStatus,
        pickup = pickupDetail.ifBlank { pickup },
        destination = destinationDetail.ifBlank { destination },
        amount = formatCurrency(amountYuan),
        time = listStartedAtLabel.ifBlank { startedAtLabel },
        mileageKm = mileageKm,
        waitingMinutes = waitingMinutes,
        serviceDurationMinutes = serviceDurationMinutes,
        cancelReason = cancelReason,
    )
}

/**
 * Hall offers carry no order number, so a synthetic one is built from the send-order id. For
 * example, 57 becomes "HALL-57".
 */
fun DriverBackendGrabHallOrder.toGrabOrderCandidate(): GrabOrderCandidate {
    return GrabOrderCandidate(
        sendOrderId = sendOrderId,
        orderNo = "HALL-$sendOrderId",
        customerName = customerName,
        customerPhone = customerPhone,
        pickup = pickup,
        destination = destination,
        cityName = cityName,
        dispatchTypeLabel = dispatchTypeLabel,
        pickupDistanceKm = pickupDistanceKm,
        estimatedDistanceKm = estimatedDistanceKm,
        estimatedServiceMinutes = estimatedServiceMinutes,
        estimatedPriceYuan = estimatedPriceYuan,
        serviceStartMinuteOfDay = serviceStartMinuteOfDay,
        createdAtLabel = createdAtLabel,
        templateId = templateId,
        startCoordinate = startCoordinate,
        destinationCoordinate = destinationCoordinate,
    )
}

fun DriverBackendDispatchOrder.toDispatchOrderCandidate(): DispatchOrderCandidate {
    // The enum status supplies the label when the backend label is blank. A blank orderNo becomes
    // "DISPATCH-<sendOrderId>".
    val status = dispatchStatus.toDispatchOrderStatus()
    return DispatchOrderCandidate(
        sendOrderId = sendOrderId,
        orderNo = orderNo.ifBlank { "DISPATCH-$sendOrderId" },
        customerName = customerName,
        customerPhone = customerPhone,
        pickup = pickup,
        destination = destination,
        cityName = cityName,
        serviceStartLabel = serviceStartLabel,
        dispatchStatus = status,
        dispatchStatusLabel = dispatchStatusLabel.ifBlank { status.label },
        estimatedDistanceKm = estimatedDistanceKm,
        estimatedPriceYuan = estimatedPriceYuan,
        expectedIncomeYuan = expectedIncomeYuan,
        commissionAmountYuan = commissionAmountYuan,
        templateName = templateName,
        assignedDriverName = assignedDriverName,
        assignedDriverId = assignedDriverId,
        createdAtLabel = createdAtLabel,
        startCoordinate = startCoordinate,
        destinationCoordinate = destinationCoordinate,
        teamId = teamId,
    )
}

fun DriverBackendTeamSnapshot.toTeamOverview(
    account: DriverAccount,
    members: List<DriverBackendTeamMember>,
): TeamOverview {
    // The captain is the first member with role 1. If there is none, the current account's display
    // name is used when isLeader is set, otherwise the placeholder "队长". The online count, today's
    // orders and today's income are all computed from the members list passed in.
    val leader = members.firstOrNull { it.role == 1L }
    return TeamOverview(
        teamId = teamId,
        teamName = teamName,
        captainName = leader?.driverName ?: if (isLeader) account.displayName else "队长",
        leaderId = leaderId,
        cityName = account.cityName,
        memberCount = memberCount.takeIf { it > 0 } ?: members.size,
        onlineCount = members.count { it.workStatus != DriverWorkStatus.Offline },
        completedOrdersToday = members.sumOf { it.completedOrdersToday },
        incomeTodayYuan = members.sumOf { it.todayIncomeYuan },
        teamQrCode = teamQrCode,
        teamStatus = teamStatus,
    )
}

/**
 * The member's cityName is always left empty because the backend member record has no city to
 * copy.
 */
fun DriverBackendTeamMember.toTeamMemberUi(): TeamMemberUi {
    return TeamMemberUi(
        memberId = memberId,
        driverId = driverId,
        name = driverName,
        phoneNumber = driverPhone,
        appVersionLabel = appVersionLabel,
        roleLabel = roleLabel,
        cityName = "",
        status = workStatus,
        completedOrdersToday = completedOrdersToday,
        todayIncomeYuan = todayIncomeYuan,
        onlineMinutesToday = onlineMinutesToday,
    )
}

/**
 * Messages and notices can share backend ids, so the UI id is prefixed, for example "msg_7" versus
 * "notice_7". An unread message is shown with High priority.
 */
fun DriverBackendMessage.toAnnouncementItemUi(): AnnouncementItemUi {
    return AnnouncementItemUi(
        id = "msg_$id",
        backendId = id,
        title = title,
        summary = summary,
        categoryLabel = "系统消息",
        createdAtLabel = createdAtLabel,
        priority = if (unread) AnnouncementPriority.High else AnnouncementPriority.Normal,
        source = AnnouncementSource.Message,
        unread = unread,
    )
}

/**
 * Notices carry no read flag of their own, so the caller supplies unread. With the default of
 * false, the notice is Normal priority.
 */
fun DriverBackendNotice.toAnnouncementItemUi(unread: Boolean = false): AnnouncementItemUi {
    return AnnouncementItemUi(
        id = "notice_$id",
        backendId = id,
        title = title,
        summary = summary,
        categoryLabel = "平台公告",
        createdAtLabel = createdAtLabel,
        priority = if (unread) AnnouncementPriority.High else AnnouncementPriority.Normal,
        source = AnnouncementSource.Notice,
        unread = unread,
    )
}

/**
 * The backend category has no question count, so the caller passes one, and it defaults to 0.
 */
fun DriverBackendProblemCategory.toHelpCategoryUi(questionCount: Int = 0): HelpCategoryUi {
    return HelpCategoryUi(
        id = id,
        name = name,
        questionCount = questionCount,
    )
}

fun DriverBackendProblem.toHelpQuestionUi(): HelpQuestionUi {
    return HelpQuestionUi(
        id = id,
        categoryId = typeId,
        categoryName = typeName,
        title = title,
        contentHtml = content,
        createdAtLabel = createdAtLabel,
    )
}

/**
 * The raw type value is resolved through LearningContentType.fromBackendValue, and fileSize is
 * passed on unchanged as a display label.
 */
fun DriverBackendLearningResource.toLearningResourceUi(): LearningResourceUi {
    return LearningResourceUi(
        id = id,
        type = LearningContentType.fromBackendValue(type),
        title = title,
        contentHtml = content,
        browseCount = browseCount,
        extension = extension,
        fileSizeLabel = fileSize,
        createdAtLabel = createdAtLabel,
    )
}

// Parses the "HH:mm" part of a date-time label into minutes since midnight; 0 when unparseable.
private fun String.toMinuteOfDay(): Int {
    // A 'T' separator is turned into a space so both ISO and space-separated labels split the same
    // way. For a label ending "T08:30:00", the last token is "08:30:00", take(5) gives "08:30",
    // and the result is 510.
    val timePart = trim()
        .replace('T', ' ')
        .substringAfterLast(' ')
        .take(5)
        .split(":")
    // Input without a colon in the first five characters, such as "0830", gives one piece and
    // returns 0.
    if (timePart.size != 2) return 0
    val hour = timePart[0].toIntOrNull() ?: return 0
    val minute = timePart[1].toIntOrNull() ?: return 0
    // The clamp keeps the result between 0 and 1440. For example, "25:00" yields 1440 and "-1:30"
    // yields 0.
    return ((hour * 60) + minute).coerceIn(0, 24 * 60)
}

/**
 * Codes 1 to 4 map to named states. Any other code, including 0, is treated as Pending.
 */
private fun Int.toDispatchOrderStatus(): DispatchOrderStatus {
    return when (this) {
        1 -> DispatchOrderStatus.Accepted
        2 -> DispatchOrderStatus.Cancelled
        3 -> DispatchOrderStatus.Completed
        4 -> DispatchOrderStatus.Refused
        else -> DispatchOrderStatus.Pending
    }
}
