/*
 * Marks backend failures as authentication errors and keeps the message and cause of
 * DriverBackendException.
 */
package com.welririx.driver.data.backend

class DriverBackendAuthenticationException(
    message: String,
    cause: Throwable? = null,
) : DriverBackendException(message, cause)
