/*
 * Returns an action that only sets showInsuranceTerms to true, whatever its current value.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun ShowInsuranceTermsAction(showInsuranceTerms: MutableState<Boolean>): () -> Unit {
    return { showInsuranceTerms.value = true }
}
