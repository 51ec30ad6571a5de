package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.createPendingBillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

internal suspend fun LegacyDriverBackendRepository.hydrateSession(
    account: DriverAccount,
    fallbackTemplates: List<BillingTemplate>,
    fallbackOperationSettings: DriverOperationSettings,
    explicitAgentId: Long?,
    explicitAgentCode: String?,
): DriverBootstrapPayload {
    // Without a driverId nothing can be fetched, so the payload is built from the local account
    // and fallbacks with no network calls.
    val driverId = account.driverId ?: return DriverBootstrapPayload(
        account = account,
        pricingTemplates = fallbackTemplates,
        selectedPricingTemplateId = fallbackTemplates.firstOrNull()?.id,
        operationSettings = fallbackOperationSettings,
    )

    return coroutineScope {
        // These four loads are optional: any failure becomes null and then an empty object, so one
        // failing call never cancels the others.
        val infoDeferred = async { runCatching { fetchDriverInfo(driverId, explicitAgentId, explicitAgentCode, account) }.getOrNull() }
        val todayDeferred = async { runCatching { getAjaxDataObject("/api/driver/today", mapOf("id" to driverId.toString()), account.authToken) }.getOrNull() }
        val memberDeferred = async { runCatching { fetchMemberInfo(driverId, account) }.getOrNull() }
        val revenueDeferred = async { runCatching { fetchRevenueInfo(driverId, account) }.getOrNull() }
        // The Result is kept rather than nulled, because a failed template list aborts hydration
        // and its error type decides what is thrown.
        val templateListDeferred = async {
            fetchTemplateList(driverId, account)
        }

        val info = infoDeferred.await() ?: JSONObject()
        val today = todayDeferred.await() ?: JSONObject()
        val member = memberDeferred.await() ?: JSONObject()
        val revenue = revenueDeferred.await() ?: JSONObject()
        val templateSummaries = templateListDeferred
            .await()
            .getOrElse { error ->
                if (error is DriverBackendAuthenticationException) {
                    // Authentication errors are rethrown unchanged so callers can tell them apart
                    // from the generic sync failure.
                    throw error
                }
                throw DriverBackendException("计费模板同步失败，请检查登录状态后重试。", error)
            }
            .toTemplateSummaries()

        // With no server templates, one pending template for the account's city stands in.
        val templates = if (templateSummaries.isEmpty()) {
            listOf(createPendingBillingTemplate(account.cityName))
        } else {
            templateSummaries
                .map { summary ->
                    async { fetchResolvedTemplate(summary, account) }
                }
                .awaitAll()
        }.map { resolvedTemplate ->
            // Keep the locally known journey proof requirement for templates that already exist.
            fallbackTemplates.firstOrNull { it.id == resolvedTemplate.id }
                ?.let { existingTemplate ->
                    resolvedTemplate.copy(
                        journeyProofRequirement = existingTemplate.journeyProofRequirement,
                    )
                }
                ?: resolvedTemplate
        }

        // The server's selected flag wins; otherwise the first template is selected.
        val selectedTemplateId = if (templateSummaries.isNotEmpty()) {
            templateSummaries.firstOrNull { it.isSelected }?.templateId ?: templates.firstOrNull()?.id
        } else {
            templates.firstOrNull()?.id
        }

        DriverBootstrapPayload(
            account = account.mergeFromBackend(info, today, member, revenue),
            pricingTemplates = templates,
            selectedPricingTemplateId = selectedTemplateId,
            operationSettings = fallbackOperationSettings,
        )
    }
}
