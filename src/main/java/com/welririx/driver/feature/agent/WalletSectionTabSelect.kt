/*
 * Acts as a function object that, when invoked, passes its fixed tab to the selection callback.
 */
package com.welririx.driver.feature.agent

internal class WalletSectionTabSelect(
    private val onSelectTab: (WalletRecordTab) -> Unit,
    private val tab: WalletRecordTab
) : () -> Unit {
    override fun invoke() {
        onSelectTab(tab)
    }
}
