/*
 * Holds a problem category as a numeric id paired with a display name.
 */
package com.welririx.driver.data.backend

data class DriverBackendProblemCategory(
    val id: Long,
    val name: String,
)
