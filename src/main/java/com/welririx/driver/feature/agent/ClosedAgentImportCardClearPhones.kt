/*
 * Clears the phone input by passing an empty string to onPhonesChange.
 */
package com.welririx.driver.feature.agent

internal class ClosedAgentImportCardClearPhones(
    private val onPhonesChange: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onPhonesChange("")
    }
}
