/*
 * Makes a click handler that gives dismissPanelThen activePanelName and a fresh action setting
 * showInsuranceTerms to true.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun InsuranceTermsClick(
    showInsuranceTerms: MutableState<Boolean>,
    activePanelName: MutableState<String?>
): () -> Unit {
    return { dismissPanelThen(activePanelName, ShowInsuranceTermsAction(showInsuranceTerms)) }
}
