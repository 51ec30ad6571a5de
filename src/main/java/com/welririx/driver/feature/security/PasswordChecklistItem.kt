/*
 * Pairs one password requirement's label with whether it is met.
 */
package com.welririx.driver.feature.security

internal data class PasswordChecklistItem(
    val label: String,
    val satisfied: Boolean,
)
