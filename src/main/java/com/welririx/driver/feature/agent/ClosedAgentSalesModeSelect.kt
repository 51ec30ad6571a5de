/*
 * Selects a sales mode by passing the option's integer value to onSelectMode.
 */
package com.welririx.driver.feature.agent

internal class ClosedAgentSalesModeSelect(
    private val onSelectMode: (Int) -> Unit,
    private val option: ClosedAgentSalesModeOption,
) : () -> Unit {
    override fun invoke() {
        onSelectMode(option.value)
    }
}
