/*
 * No-op Boolean callback that discards every value it receives.
 */
package com.welririx.driver.feature.settlement

internal object IgnoreBooleanChange : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
