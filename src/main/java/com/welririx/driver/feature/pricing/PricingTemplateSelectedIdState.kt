/*
 * Creates a new nullable Compose state for a template id, starting at null; each invoke gives its
 * own holder.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PricingTemplateSelectedIdState : Function0<MutableState<String?>> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
