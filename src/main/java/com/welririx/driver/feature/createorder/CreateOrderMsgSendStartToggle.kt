/*
 * Click handler that toggles msgSendStart by calling its callback.
 */
package com.welririx.driver.feature.createorder

internal class CreateOrderMsgSendStartToggle(
    private val onMsgSendStartChange: (Boolean) -> Unit,
    private val msgSendStart: Boolean
) : () -> Unit {
    override fun invoke() {
        val currentValue = msgSendStart
        val onChange = onMsgSendStartChange
        // Negates the flag captured when this was built, so true reports false.
        onChange.invoke(!currentValue)
    }
}
