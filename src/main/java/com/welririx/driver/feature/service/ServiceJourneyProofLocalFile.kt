/*
 * Holds one proof file stored on the device, with separate display and upload names, its MIME type
 * and its path.
 */
package com.welririx.driver.feature.service

data class ServiceJourneyProofLocalFile(
    val displayName: String,
    val uploadFileName: String,
    val mimeType: String,
    val localFilePath: String,
)
