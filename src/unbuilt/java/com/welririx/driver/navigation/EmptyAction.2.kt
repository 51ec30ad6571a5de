/*
 * A single shared callback that does nothing when invoked, usable wherever a () -> Unit is
 * required.
 */
package com.welririx.driver.navigation

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
