/*
 * Prepares driver-facing data: it filters announcements out of the driver inbox, builds an empty
 * team placeholder, turns a grabbed order candidate into an active service order, and sums up the
 * sync queue for one order. A candidate, a billing template and the operation settings feed
 * createActiveServiceOrder. The active order's orderNo and networkCondition then drive the queue
 * summary text. The keyword and pattern lists are read-only and no other state is shared.
 */
package com.welririx.driver.app

import com.welririx.driver.data.backend.BackendMode
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Each keyword is a case-insensitive substring test against the normalized text, and one hit is
 * enough to hide the item.
 */
private val driverInboxSuppressedMessageKeywords = listOf(
    "订单通知",
    "结算通知",
    "收款通知",
    "服务通知",
    "完单",
    "已完单",
    "完单成功",
    "完成订单",
    "订单结束",
    "订单已结束",
    "订单已完成",
    "订单已完结",
    "订单完成",
    "服务完成",
    "完成服务",
    "已完成结算",
    "结算完成",
    "完成收款",
    "本地结算",
    "结算快照",
    "进入结算页",
    "提交结算",
    "订单归档",
    "完成订单归档",
    "离线完单回传",
    "订单回传",
    "回传成功",
    "自动处理",
    "订单自动收口",
    "正在返回首页",
    "返回首页工作台",
    "正在返回上一级",
    "返回上一级",
    "记录会继续更新",
    "静默处理",
    "稍后自动更新",
    "自动重试",
)

/**
 * Patterns use containsMatchIn, so they match anywhere. The \S* forms stop at a space, while the
 * .* forms span words.
 */
private val driverInboxSuppressedMessagePatterns = listOf(
    Regex("订单\\S*已完成"),
    Regex("订单\\S*已结束"),
    Regex("订单\\S*已完结"),
    Regex("订单.*(完成|结束|完结|结算|收款|归档|回传|收口)"),
    Regex("(完成|结束|完结|结算|收款|归档|回传|收口).*(订单|服务)"),
    Regex("服务\\S*(完成|结束)"),
)

// Hides order lifecycle and background-processing notices from the driver inbox.
fun AnnouncementItemUi.shouldDisplayInDriverInbox(): Boolean {
    // Title, summary and category are joined, tags and &nbsp; are stripped, and whitespace is
    // collapsed. For example "<b>订单</b>&nbsp;已完成" becomes "订单 已完成", which only the 订单.*(完成…)
    // pattern catches.
    val normalizedText = listOf(title, summary, categoryLabel)
        .joinToString(" ")
        .replace(Regex("<[^>]+>"), " ")
        .replace("&nbsp;", " ")
        .replace(Regex("\\s+"), " ")
        .trim()
    // An item shows only when neither list matches, so empty text is shown.
    return driverInboxSuppressedMessageKeywords.none { keyword ->
        normalizedText.contains(keyword, ignoreCase = true)
    } && driverInboxSuppressedMessagePatterns.none { pattern ->
        pattern.containsMatchIn(normalizedText)
    }
}

/**
 * A placeholder with zero counts and "--" markers, with teamStatus defaulting to "none".
 */
fun emptyTeamOverview(
    cityName: String = "",
    teamStatus: String = "none",
): TeamOverview = TeamOverview(
    null,
    teamName = "暂未加入小队",
    teamQrCode = "--",
    captainName = "--",
    cityName = cityName,
    completedOrdersToday = 0,
    memberCount = 0,
    onlineCount = 0,
    incomeTodayYuan = 0.0,
    teamStatus = teamStatus,
)

/**
 * Network condition and recording come from the settings defaults. The billing context takes its
 * city code from the template, not from the candidate.
 */
fun GrabOrderCandidate.toActiveServiceOrder(
    template: BillingTemplate,
    operationSettings: DriverOperationSettings,
): ActiveServiceOrder {
    // For example, 545 becomes "09:05".
    val formattedStartTime = formatMinuteOfDay(serviceStartMinuteOfDay)
    // The billing context starts with zero and false runtime values.
    return createActiveServiceOrder(
        template = template,
        backendOrderId = backendOrderId,
        backendSendOrderId = sendOrderId,
        orderNo = orderNo,
        customerName = customerName,
        customerPhone = customerPhone,
        pickup = pickup,
        pickupCoordinate = startCoordinate,
        destination = destination,
        destinationCoordinate = destinationCoordinate,
        cityName = cityName,
        startedAtLabel = formattedStartTime,
        runtimeContext = BillingRuntimeContext(
            orderId = orderNo,
            cityCode = template.cityCode,
            serviceStartMinuteOfDay = serviceStartMinuteOfDay,
            0.0,
            0,
            0,
            0.0,
            false,
        ),
        operationSettings = operationSettings,
        networkCondition = operationSettings.defaultNetworkCondition,
        recordingEnabled = operationSettings.recordingEnabledByDefault,
    )
}

/**
 * Only queued events whose orderNo equals this order's are counted. A missing last-sync time falls
 * back to a fixed label.
 */
fun ActiveServiceOrder.syncQueueSummary(
    snapshot: SyncQueueSnapshot,
    backendMode: BackendMode,
    pendingRepairTasks: Int = 0,
): SyncQueueSummary {
    val pendingEvents = snapshot.pendingEvents.count { event -> event.orderNo == orderNo }
    val lastSuccessfulSyncLabel = snapshot.lastSuccessfulSyncEpochMillis
        ?.let(::formatSyncTime)
        ?: "暂无更新"
    // The branch order sets precedence: repair tasks, then weak network, then pending events. With
    // 2 repair tasks, a weak network and 3 events, the repair message wins.
    val drivingTip = when {
        pendingRepairTasks > 0 ->
            "当前有 $pendingRepairTasks 条订单记录正在继续处理，不影响收款和完单。"
        networkCondition == NetworkCondition.Weak ->
            "当前网络较弱，$pendingEvents 条服务记录会先暂存，恢复后自动更新。"
        pendingEvents > 0 ->
            "网络已恢复，$pendingEvents 条服务记录会继续更新。"
        else ->
            "当前订单记录已准备完成。"
    }
    // pendingRepairTasks carries the repair-task count, not a figure from the snapshot.
    return SyncQueueSummary(
        modeLabel = if (networkCondition == NetworkCondition.Weak) "弱网保护" else "实时更新",
        pendingEvents = pendingEvents,
        pendingRepairTasks = pendingRepairTasks,
        lastSuccessfulSyncLabel = lastSuccessfulSyncLabel,
        recommendedAction = drivingTip,
    )
}

private fun formatMinuteOfDay(minuteOfDay: Int): String {
    val hours = minuteOfDay / 60
    val minutes = minuteOfDay % 60
    return "%02d:%02d".format(hours, minutes)
}
