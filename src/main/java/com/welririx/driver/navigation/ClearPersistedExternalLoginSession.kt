package com.welririx.driver.navigation

import android.content.Context
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.emptyDriverAccount
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Forgets a session another sign-in route (WeChat) left in storage: the stored session becomes
 * the signed-out one, with the default templates and settings and the signed-out orders, as sign
 * out stores it, so the next start does not take the driver in with it.
 */
internal fun clearPersistedExternalLoginSession(
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
) {
    AppSessionStorage.persistSession(
        context = context,
        account = emptyDriverAccount(),
        pricingTemplates = defaultPricingTemplates,
        pricingTemplate = defaultPricingTemplate,
        operationSettings = defaultOperationSettings,
        activeOrder = null,
        pendingWechatCreateSession = null,
        isOnDuty = false,
        isListening = false,
        dutyClockId = null,
        onlineStartedAtEpochMillis = null,
        onlineAccumulatedTodayMillis = 0L,
        onlineAccumulatedDayKey = null,
        serviceAutoMeterState = ServiceAutoMeterState(),
        journeyProofs = emptyList(),
        archivedOrders = signedOutSurfaceSeed.archivedOrders,
        archivedSettlementSnapshots = emptyList(),
    )
}
