/*
 * Pairs a support phone line's label with its number, kept as text.
 */
package com.welririx.driver.feature.settings

internal data class SupportPhoneLine(
    val title: String,
    val number: String,
)
