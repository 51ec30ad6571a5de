/*
 * Holds the driver's operation preferences as one immutable value: correction and advance step
 * sizes, recording and network defaults, voice, SMS, screen and history-detail choices, and
 * switches for background running.
 */
package com.welririx.driver.app

/**
 * Six fields have no default and must be given: the four step sizes, recordingEnabledByDefault and
 * defaultNetworkCondition. Every property is val, so an update goes through copy, which carries
 * over the values it does not change. The defaults leave serviceAutoScreenOffMinutes at 0 and the
 * history template at MapOverlay, not customized.
 */
data class DriverOperationSettings(
    val mileageCorrectionStepKm: Double,
    val waitingCorrectionStepMinutes: Int,
    val serviceAdvanceStepMinutes: Int,
    val returnCorrectionStepKm: Double,
    val recordingEnabledByDefault: Boolean,
    val defaultNetworkCondition: NetworkCondition,
    val voiceBroadcastEnabled: Boolean = true,
    val skipToPickupForSelfCreatedOrders: Boolean = true,
    val defaultCreateOrderSmsStartEnabled: Boolean = false,
    val defaultCreateOrderSmsEndEnabled: Boolean = false,
    val serviceAutoScreenOffMinutes: Int = 0,
    val historyOrderDetailTemplate: HistoryOrderDetailTemplate =
        HistoryOrderDetailTemplate.MapOverlay,
    val historyOrderDetailTemplateCustomized: Boolean = false,
    // Set by defaultDriverOperationSettings.
    val enableAiSearchEntries: Boolean = true,
    val enableHistoryRepairEntries: Boolean = true,
    val preventAutoLockDuringService: Boolean = false,
    val wakeScreenOnDriverActions: Boolean = false,
    // Switches of the background-running page (KeepAliveOperationFlagUpdater,
    // IgnoreBatteryOptimizationsFlagUpdater, BackgroundOperationFlagUpdater, BatteryGuardFlagUpdater)
    // and its GPS sync interval (GpsSyncIntervalUpdater); off and 0 until the driver sets them.
    val keepAliveOperationEnabled: Boolean = false,
    val ignoreBatteryOptimizationsEnabled: Boolean = false,
    val backgroundOperationEnabled: Boolean = false,
    val batteryGuardEnabled: Boolean = false,
    val gpsSyncIntervalSeconds: Int = 0,
)
