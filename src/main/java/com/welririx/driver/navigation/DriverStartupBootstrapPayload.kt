/*
 * Groups startup data: an optional splash image URL, the user agreement and privacy policy
 * documents, optional upgrade info and an agreement signature.
 */
package com.welririx.driver.navigation

import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.backend.DriverBackendPolicyDocument

data class DriverStartupBootstrapPayload(
    val splashImageUrl: String?,
    val userAgreementDocument: DriverBackendPolicyDocument,
    val privacyPolicyDocument: DriverBackendPolicyDocument,
    val upgradeInfo: DriverBackendAppUpgrade?,
    val agreementSignature: String,
)
