/*
 * Clears the banner by sending an empty string to onBannerChange.
 */
package com.welririx.driver.feature.agent

internal class ClosedAgentBannerClearAction(
    private val onBannerChange: (String) -> Unit
) : () -> Unit {
    override fun invoke() = onBannerChange("")
}
