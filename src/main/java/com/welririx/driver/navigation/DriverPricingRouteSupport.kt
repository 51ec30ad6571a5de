/*
 * Resolves which pricing template a detail screen shows, then saves or deletes templates either
 * locally or through the authenticated backend. The composable looks up the template by id or
 * drafts a new one, and passes the pre-edit template along with each save so the save flow can
 * choose between update and create. Both flows use the local callbacks when pricing is driver-side
 * only, when `canUseAuthenticatedBackend` rejects the account, or when any backend call throws. On
 * success they hand a rehydrated session payload to `onApplyBootstrapPayload` instead.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.buildDraftBillingTemplate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.pricing.PricingSettingsSubmission
import com.welririx.driver.feature.pricing.PricingTemplateDetailScreen
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplateMode

@Composable
fun DriverPricingTemplateDetailRouteContent(
    templateId: String,
    mode: BillingTemplateMode?,
    pricingTemplates: List<BillingTemplate>,
    currentTemplate: BillingTemplate,
    operationSettings: DriverOperationSettings,
    onSave: (PricingSettingsSubmission, BillingTemplate?) -> Unit,
    onDelete: (String) -> Unit
) {
    // An unknown id means a new template is being drafted from the current one.
    val existingTemplate = pricingTemplates.firstOrNull { it.id == templateId }
    val template = existingTemplate ?: buildDraftBillingTemplate(
        source = currentTemplate,
        templateId = templateId,
        mode = mode
    )
    // Delete is offered only for a saved template when at least one other remains, so a list of
    // one template hides it.
    PricingTemplateDetailScreen(
        template = template,
        operationSettings = operationSettings,
        isCreateMode = existingTemplate == null,
        canDelete = existingTemplate != null && pricingTemplates.size > 1,
        onSave = { submission -> onSave(submission, existingTemplate) },
        onDelete = { onDelete(templateId) }
    )
}

/**
 * Every path ends in either the local save-and-settings callbacks or `onApplyBootstrapPayload`,
 * never both.
 */
internal suspend fun persistDriverPricingTemplateFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount?,
    existingTemplate: BillingTemplate?,
    submission: PricingSettingsSubmission,
    pricingTemplates: List<BillingTemplate>,
    onSaveLocalTemplate: (BillingTemplate) -> Unit,
    onUpdateOperationSettings: (DriverOperationSettings) -> Unit,
    onApplyBootstrapPayload: (DriverBootstrapPayload) -> Unit
) {
    val template = submission.template
    val operationSettings = submission.operationSettings
    if (environment.driverSidePricingOnly) {
        onSaveLocalTemplate(template)
        onUpdateOperationSettings(operationSettings)
        return
    }
    if (!canUseAuthenticatedBackend(environment, account)) {
        onSaveLocalTemplate(template)
        onUpdateOperationSettings(operationSettings)
        return
    }
    runCatching {
            // Only templates with a numeric id exist on the backend and can be updated there.
            val savedTemplate = if (existingTemplate?.id?.toLongOrNull() != null) {
                // The `!!` relies on the authenticated-backend check above having passed for this
                // account.
                backendRepository.updatePricingTemplate(account!!, template)
            } else {
                backendRepository.createPricingTemplate(account!!, template)
            }
            // The backend result is kept except for `journeyProofRequirement`, which always comes
            // from the submitted template.
            val selectedTemplate = savedTemplate.copy(
                journeyProofRequirement = template.journeyProofRequirement
            )
            backendRepository.selectPricingTemplate(account, selectedTemplate.id)
            // The fallback list puts the saved template first and drops both the submitted id and
            // the backend id. A draft whose local id differs from the id the backend assigned is
            // therefore not listed twice.
            backendRepository.hydrateSession(
                account = account,
                fallbackTemplates = listOf(selectedTemplate) + pricingTemplates.filterNot {
                    it.id == template.id || it.id == selectedTemplate.id
                },
                fallbackOperationSettings = operationSettings
            ).copy(selectedPricingTemplateId = selectedTemplate.id)
        }
        .onSuccess(onApplyBootstrapPayload)
        .onFailure {
            // Keep the change locally when the backend cannot be reached.
            onSaveLocalTemplate(template)
            onUpdateOperationSettings(operationSettings)
        }
}

/**
 * The checks are ordered so local-only ids never reach the backend, even when the account could
 * use it.
 */
internal suspend fun deleteDriverPricingTemplateFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount?,
    templateId: String,
    pricingTemplates: List<BillingTemplate>,
    operationSettings: DriverOperationSettings,
    onDeleteLocalTemplate: (String) -> Unit,
    onApplyBootstrapPayload: (DriverBootstrapPayload) -> Unit
) {
    if (environment.driverSidePricingOnly) {
        onDeleteLocalTemplate(templateId)
        return
    }
    // A non-numeric id belongs to a template that only exists locally.
    if (templateId.toLongOrNull() == null) {
        onDeleteLocalTemplate(templateId)
        return
    }
    if (!canUseAuthenticatedBackend(environment, account)) {
        onDeleteLocalTemplate(templateId)
        return
    }
    runCatching {
            // If the delete succeeds but hydration throws, the failure branch still removes the
            // template locally.
            backendRepository.deletePricingTemplate(account!!, templateId)
            backendRepository.hydrateSession(
                account = account,
                fallbackTemplates = pricingTemplates.filterNot { it.id == templateId },
                fallbackOperationSettings = operationSettings
            )
        }
        .onSuccess(onApplyBootstrapPayload)
        .onFailure {
            // Only the template is removed here; operation settings are left unchanged.
            onDeleteLocalTemplate(templateId)
        }
}
