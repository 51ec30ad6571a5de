/*
 * Holds the upload target, the resulting file URL and the content-type details for one audio file.
 */
package com.welririx.driver.data.backend

data class DriverAudioUploadTicket(
    val uploadUrl: String,
    val fileUrl: String,
    val mimeType: String,
    val contentTypeBound: Boolean,
)
