/*
 * Shared no-op callback for any parameter typed () -> Unit.
 */
package com.welririx.driver.navigation

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
