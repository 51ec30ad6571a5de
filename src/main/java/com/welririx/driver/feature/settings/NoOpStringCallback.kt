/*
 * A string callback that ignores its argument and returns Unit.
 */
package com.welririx.driver.feature.settings

internal object NoOpStringCallback : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
