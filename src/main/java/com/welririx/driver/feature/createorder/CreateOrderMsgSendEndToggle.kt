/*
 * Click handler that toggles msgSendEnd through its callback.
 */
package com.welririx.driver.feature.createorder

internal class CreateOrderMsgSendEndToggle(
    private val onMsgSendEndChange: (Boolean) -> Unit,
    private val msgSendEnd: Boolean
) : () -> Unit {
    override fun invoke() {
        val currentValue = msgSendEnd
        val onChange = onMsgSendEndChange
        // Uses the value captured at construction, so false reports true.
        onChange.invoke(!currentValue)
    }
}
