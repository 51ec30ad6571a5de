/*
 * Function object that, when invoked, passes UserAgreement to the supplied preview callback, with
 * no other effect.
 */
package com.welririx.driver.feature.auth

import com.welririx.driver.feature.settings.PolicyDocumentType

internal class StartupAgreementCardUserAgreementPreview(private val onPreviewDocument: (PolicyDocumentType) -> Unit) :
    () -> Unit {
    override fun invoke() {
        onPreviewDocument(PolicyDocumentType.UserAgreement)
    }
}
