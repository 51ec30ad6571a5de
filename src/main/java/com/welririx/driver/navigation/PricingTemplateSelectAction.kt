package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplateMode

/**
 * The template list's open callback: a mode means the driver asked for a new template of that
 * mode, which opens as a draft of the current one; no mode opens the existing template by its id.
 * The two ways are the built pieces the pricing route also uses.
 */
internal class PricingTemplateSelectAction(
    private val navController: NavHostController,
    private val pricingTemplate: MutableState<BillingTemplate>,
) : (String, BillingTemplateMode?) -> Unit {
    override fun invoke(templateId: String, mode: BillingTemplateMode?) {
        if (mode != null) {
            PricingTemplateModeSelectedLambda(navController = navController, pricingTemplate = pricingTemplate)(mode)
        } else {
            PricingTemplateSelectedAction(navController = navController)(templateId)
        }
    }
}
