/*
 * When invoked, passes the phone string captured at construction to the confirm callback.
 */
package com.welririx.driver.feature.settings

internal class PhoneUpdateConfirmAction(
    private val onConfirm: (String) -> Unit,
    private val normalizedPhone: String,
) : () -> Unit {
    override fun invoke() {
        onConfirm(normalizedPhone)
    }
}
