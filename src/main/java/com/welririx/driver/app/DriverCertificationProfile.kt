/*
 * Immutable record of a driver's certification form: personal details, ID card number, upload
 * flags and optional image URLs for four ID and licence photos, plus review status and an optional
 * rejection reason.
 */
package com.welririx.driver.app

/**
 * The upload flags and the URLs are separate fields, and nothing here keeps them consistent.
 */
data class DriverCertificationProfile(
    val realName: String,
    val cityLabel: String,
    val locationLabel: String,
    val drivingYearsText: String,
    val emergencyContact: String,
    val idCardNumber: String,
    val idCardFrontUploaded: Boolean,
    val idCardBackUploaded: Boolean,
    val driverLicenseFrontUploaded: Boolean,
    val driverLicenseBackUploaded: Boolean,
    val idCardFrontUrl: String? = null,
    val idCardBackUrl: String? = null,
    val driverLicenseFrontUrl: String? = null,
    val driverLicenseBackUrl: String? = null,
    val status: CertificationStatus,
    val rejectionReason: String? = null,
)
