/*
 * Packages the draft profile and four document uploads into a CertificationSubmissionRequest when
 * invoked, serving as a no-argument click callback.
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverCertificationProfile

internal class SubmitCertificationAction(
    private val isFormComplete: Boolean,
    private val onSubmitCertification: (CertificationSubmissionRequest) -> Unit,
    private val draftProfile: DriverCertificationProfile,
    private val idCardFrontFile: MutableState<CertificationDocumentUpload?>,
    private val idCardBackFile: MutableState<CertificationDocumentUpload?>,
    private val driverLicenseFrontFile: MutableState<CertificationDocumentUpload?>,
    private val driverLicenseBackFile: MutableState<CertificationDocumentUpload?>,
) : () -> Unit {
    override fun invoke() {
        // The completeness flag and profile are fixed at construction, but the uploads are read
        // from their holders at call time, so they reflect later changes and any may be null; when
        // incomplete, nothing is sent.
        if (isFormComplete) {
            onSubmitCertification(
                CertificationSubmissionRequest(
                    profile = draftProfile,
                    idCardFront = idCardFrontFile.value,
                    idCardBack = idCardBackFile.value,
                    driverLicenseFront = driverLicenseFrontFile.value,
                    driverLicenseBack = driverLicenseBackFile.value,
                ),
            )
        }
    }
}
