/*
 * Renders the startup agreement card as a lazy-list item, passing the checkbox state, its change
 * callback and both policy documents through unchanged. When the card asks to preview a document,
 * the item writes that document type into the shared previewDocumentTypeState, so whoever owns
 * that state can observe it and show the document.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.welririx.driver.feature.settings.PolicyDocumentContent
import com.welririx.driver.feature.settings.PolicyDocumentType

/**
 * This item only ever writes a non-null type into previewDocumentTypeState and never resets it to
 * null.
 */
internal class StartupAgreementItem(
    private val agreementChecked: Boolean,
    private val userAgreementContent: PolicyDocumentContent,
    private val privacyPolicyContent: PolicyDocumentContent,
    private val onAgreementCheckedChange: (Boolean) -> Unit,
    private val previewDocumentTypeState: MutableState<PolicyDocumentType?>,
) {
    @Composable
    fun LazyItemScope.invoke() {
        StartupAgreementCard(
            agreementChecked = agreementChecked,
            userAgreementContent = userAgreementContent,
            privacyPolicyContent = privacyPolicyContent,
            onAgreementCheckedChange = onAgreementCheckedChange,
            // Same callback instance across recompositions
            onPreviewDocument = remember {
                { type: PolicyDocumentType ->
                    previewDocumentTypeState.value = type
                }
            },
        )
    }
}
