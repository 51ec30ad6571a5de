/*
 * Describes an app upgrade: edition, notes, force flag and optional package URL.
 */
package com.welririx.driver.data.backend

data class DriverBackendAppUpgrade(
    val editionNo: String,
    val content: String,
    val force: Boolean,
    val pkgUrl: String?,
)
