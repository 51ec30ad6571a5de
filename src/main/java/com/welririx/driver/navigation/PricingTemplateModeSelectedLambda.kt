/*
 * Turns a chosen billing mode into navigation by drafting a template for that mode from the
 * current one and opening its detail route.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.welririx.driver.app.buildDraftBillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplateMode

internal class PricingTemplateModeSelectedLambda(
    private val navController: NavHostController,
    private val pricingTemplate: MutableState<BillingTemplate>
) : (BillingTemplateMode) -> Unit {
    override fun invoke(mode: BillingTemplateMode) {
        // Only the draft's id and the mode's enum name reach the route; the draft object itself is
        // neither stored nor passed on.
        val draft = buildDraftBillingTemplate(source = pricingTemplate.value, mode = mode)
        navController.navigate(
            DriverDestination.PricingTemplateDetail.createRoute(
                templateId = draft.id,
                mode = mode.name,
            )
        )
    }
}
