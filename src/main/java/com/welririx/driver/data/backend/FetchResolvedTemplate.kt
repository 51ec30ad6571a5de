/*
 * Turns a template summary into a full billing template by fetching its detail, passing the
 * summary's name as the fallback name.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.pricing.domain.BillingTemplate

internal fun LegacyDriverBackendRepository.fetchResolvedTemplate(
    summary: TemplateSummary,
    account: DriverAccount,
): BillingTemplate {
    return fetchBillingTemplateDetail(
        templateId = summary.templateId,
        fallbackTemplateName = summary.templateName,
        account = account,
    )
}
