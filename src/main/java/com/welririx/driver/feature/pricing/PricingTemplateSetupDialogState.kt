/*
 * Creates a new Compose Boolean state starting at false; each invoke returns a separate holder.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PricingTemplateSetupDialogState : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf<Boolean>(false)
}
