/*
 * Function object that, when invoked, asks the supplied callback to preview the privacy policy
 * document.
 */
package com.welririx.driver.feature.auth

import com.welririx.driver.feature.settings.PolicyDocumentType

internal class StartupAgreementCardItemPrivacyPreview(private val onPreviewDocument: (PolicyDocumentType) -> Unit) :
    () -> Unit {
    override fun invoke() {
        onPreviewDocument(PolicyDocumentType.PrivacyPolicy)
    }
}
