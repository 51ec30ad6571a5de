/*
 * Names four document images: front and back of ID card and license.
 */
package com.welririx.driver.feature.certification

internal enum class CertificationDocumentType {
    IdCardFront,
    IdCardBack,
    DriverLicenseFront,
    DriverLicenseBack
}
