/*
 * Opens the template menu by setting the shared expanded state to true; it never sets false.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

internal class CreateOrderTemplateSelectorMenuOpen(
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = true
    }
}
