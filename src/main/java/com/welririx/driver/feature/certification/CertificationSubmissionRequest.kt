/*
 * Bundles a driver profile with four document uploads into one submission request.
 */
package com.welririx.driver.feature.certification

import com.welririx.driver.app.DriverCertificationProfile

data class CertificationSubmissionRequest(
    val profile: DriverCertificationProfile,
    val idCardFront: CertificationDocumentUpload?,
    val idCardBack: CertificationDocumentUpload?,
    val driverLicenseFront: CertificationDocumentUpload?,
    val driverLicenseBack: CertificationDocumentUpload?
)
