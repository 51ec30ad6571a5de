/*
 * IOException subtype that takes a message and an optional underlying cause.
 */
package com.welririx.driver.data.backend

import java.io.IOException

class DriverCompletedOrderUploadException(
    message: String,
    cause: Throwable? = null,
) : IOException(message, cause)
