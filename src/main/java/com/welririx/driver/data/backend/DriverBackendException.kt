/*
 * Backend failure type built on IOException, so any handler that catches IOException also catches
 * it.
 */
package com.welririx.driver.data.backend

import java.io.IOException

/**
 * Open for subclassing; cause defaults to null.
 */
open class DriverBackendException(
    message: String,
    cause: Throwable? = null,
) : IOException(message, cause)
