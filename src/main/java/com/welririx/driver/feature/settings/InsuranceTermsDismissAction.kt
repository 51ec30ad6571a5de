/*
 * Hides the insurance terms by setting the shared showInsuranceTerms state to false when invoked.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class InsuranceTermsDismissAction(
    private val showInsuranceTerms: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showInsuranceTerms.value = false
    }
}
