/*
 * Builds the driver's startup payload by calling backend endpoints one after another on the IO
 * dispatcher, each with the account's auth token, and folding their JSON into one
 * DriverBootstrapPayload. Each call's result feeds only its own field. The caller's fallback
 * templates and settings supply the defaults.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

class LegacyDriverBackendRepository(
    private val environment: AppEnvironment,
) {
    /**
     * Every fetch is wrapped so that a failing endpoint yields a default (null, empty list or the
     * fallback values) and the session still loads. Only the agent profile resolution is called
     * unwrapped.
     */
    suspend fun hydrateSession(
        account: DriverAccount,
        fallbackTemplates: List<BillingTemplate>,
        fallbackOperationSettings: DriverOperationSettings,
        explicitAgentId: Long? = null,
        explicitAgentCode: String? = null,
    ): DriverBootstrapPayload = withContext(Dispatchers.IO) {
        val driverId = account.driverId

        // With no driverId, the per-driver lookups are skipped and their fallbacks are used.
        val driverDetail = driverId
            ?.let { kotlin.runCatching { ensureData(get("/api/driver/getDriver/$it", emptyMap(), account.authToken)) }.getOrNull() }

        // optInt gives 0 when the response has no numeric status, so account.onlineStatus is kept
        // only when this fetch fails or driverId is null.
        val onlineStatus = driverId
            ?.let { kotlin.runCatching { ensureData(get("/api/onlineStatus/driver/$it", emptyMap(), account.authToken)) }.getOrNull() }
                    // This is fetched whether or not driverId is set, and any failure leaves both
                    // the open and finished order lists empty.
                    val workOrderSnapshot = kotlin.runCatching { toWorkOrderSnapshot(getAjaxDataArray("/api/workOrder/listAll", emptyMap(), account.authToken)) }
            .getOrDefault(DriverWorkOrderSnapshot(emptyList(), emptyList()))

        // Two fallbacks stack here. A failed fetch gives an empty list inside let, and a null
        // driverId skips let, so orEmpty turns the resulting null into an empty list.
        val awardRecords = driverId
            ?.let {
                kotlin.runCatching { toAwardRecords(getAjaxDataArray("/api/incentive/listAward", mapOf("driverId" to it.toString()), account.authToken)) }
                    .getOrDefault(emptyList())
            }
            .orEmpty()

        val dispatchTeam = kotlin.runCatching { toDispatchTeams(getAjaxDataArray("/api/dispatchTeam/list", emptyMap(), account.authToken)) }
            .getOrDefault(emptyList())
                // getOrDefault evaluates its argument eagerly, so the fallback templates are
                // mapped on every call, even when the backend list is the one used.
                val driverBillingTemplates = kotlin.runCatching { toTemplateSummaries(getAjaxDataArray("/api/billingTemplate/listByDriverId", emptyMap(), account.authToken)) }
            .getOrDefault(
                fallbackTemplates.map {
                    DriverBillingTemplateSummary(
                        templateId = it.id,
                        templateName = it.name,
                        enabled = it.isDriverEnabled,
                        assigned = it.isSelected,
                    )
                },
            )
        // The check-in status response is not used, and any failure from it is discarded.
        kotlin.runCatching { ensureData(get("/api/driverClient/checkin/status", emptyMap(), account.authToken)) }

        // The elvis covers both a null driverId and a null result from the resolver. An exception
        // from the resolver instead escapes hydrateSession and drops every value fetched above.
        val agentProfile = driverId
            ?.let { resolveAgentProfileForDriver(it, account, fallbackOperationSettings, explicitAgentId, explicitAgentCode) }
            ?: DriverAgentProfile(
                enabled = false,
                operationSettings = fallbackOperationSettings,
            )

        DriverBootstrapPayload(
            data = DriverBootstrapData(
                settings = toOperationSettings(driverDetail ?: JSONObject(), fallbackOperationSettings),
                onlineStatus = onlineStatus?.optInt("status") ?: account.onlineStatus,
                openOrders = workOrderSnapshot.openOrders,
                finishedOrders = workOrderSnapshot.finishedOrders,
                awardRecords = awardRecords,
                dispatchTeams = dispatchTeam,
                driverBillingTemplates = driverBillingTemplates,
            ),
            agentProfile = agentProfile,
        )
    }
}
