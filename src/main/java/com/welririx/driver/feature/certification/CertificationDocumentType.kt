package com.welririx.driver.feature.certification

/**
 * One entry per document slot in a submission request.
 */
private enum class CertificationDocumentType {
    IdCardFront,
    IdCardBack,
    DriverLicenseFront,
    DriverLicenseBack
}
