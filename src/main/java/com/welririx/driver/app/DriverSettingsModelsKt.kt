/*
 * Supplies default operation settings and a sanitize step that repairs loaded ones. sanitize
 * clamps the correction steps to at least 0.1 km or 1 minute. It resets the recording default to
 * policy and keeps a custom history template only when flagged customized.
 */
package com.welririx.driver.app

fun defaultDriverOperationSettings(): DriverOperationSettings = DriverOperationSettings(
    mileageCorrectionStepKm = 1.0,
    waitingCorrectionStepMinutes = 1,
    serviceAdvanceStepMinutes = 5,
    returnCorrectionStepKm = 1.0,
    recordingEnabledByDefault = driverRecordingEnabledByPolicy(),
    defaultNetworkCondition = NetworkCondition.Stable,
    enableAiSearchEntries = true,
    enableHistoryRepairEntries = true,
    preventAutoLockDuringService = false,
    wakeScreenOnDriverActions = false,
    serviceAutoScreenOffMinutes = 0,
    historyOrderDetailTemplate = HistoryOrderDetailTemplate.MapOverlay,
    historyOrderDetailTemplateCustomized = false,
)

/**
 * For example, a mileage step of 0 becomes 0.1 and a screen-off value of -5 becomes 0. Any stored
 * recording default is overridden by policy.
 */
fun DriverOperationSettings.sanitize(): DriverOperationSettings = copy(
    mileageCorrectionStepKm = mileageCorrectionStepKm.coerceAtLeast(0.1),
    waitingCorrectionStepMinutes = waitingCorrectionStepMinutes.coerceAtLeast(1),
    serviceAdvanceStepMinutes = serviceAdvanceStepMinutes.coerceAtLeast(1),
    returnCorrectionStepKm = returnCorrectionStepKm.coerceAtLeast(0.1),
    recordingEnabledByDefault = driverRecordingEnabledByPolicy(),
    serviceAutoScreenOffMinutes = serviceAutoScreenOffMinutes.coerceAtLeast(0),
    historyOrderDetailTemplate = if (historyOrderDetailTemplateCustomized) {
        // Without the customized flag, the stored template is replaced by MapOverlay.
        historyOrderDetailTemplate
    } else {
        HistoryOrderDetailTemplate.MapOverlay
    },
)
