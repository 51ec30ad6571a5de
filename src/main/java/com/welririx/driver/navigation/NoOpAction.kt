/*
 * Shared no-argument callback that does nothing when invoked; one instance serves every caller.
 */
package com.welririx.driver.navigation

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
