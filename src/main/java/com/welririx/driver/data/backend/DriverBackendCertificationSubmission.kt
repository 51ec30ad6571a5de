/*
 * Holds a driver's certification details as plain strings, including the driving years as text,
 * the ID card number and four document image URLs.
 */
package com.welririx.driver.data.backend

data class DriverBackendCertificationSubmission(
    val realName: String,
    val cityLabel: String,
    val locationLabel: String,
    val drivingYearsText: String,
    val emergencyContact: String,
    val idCardNumber: String,
    val idCardFrontUrl: String,
    val idCardBackUrl: String,
    val driverLicenseFrontUrl: String,
    val driverLicenseBackUrl: String
)
