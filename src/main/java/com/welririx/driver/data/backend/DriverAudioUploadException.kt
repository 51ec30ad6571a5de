/*
 * Audio upload failures extend IOException, so existing IOException handlers also catch them.
 */
package com.welririx.driver.data.backend

import java.io.IOException

class DriverAudioUploadException(
    message: String,
    cause: Throwable? = null,
) : IOException(message, cause)
