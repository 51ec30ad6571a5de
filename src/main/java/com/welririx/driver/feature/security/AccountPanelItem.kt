/*
 * Renders one account-panel list item by wrapping AccountPanelContent in a PanelCard. It passes
 * the submitting flag and the possibly null account through unchanged.
 */
package com.welririx.driver.feature.security

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.components.PanelCard

private class AccountPanelItem(
    private val submitting: Boolean,
    private val account: DriverAccount?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PanelCard {
            AccountPanelContent(
                submitting = submitting,
                account = account,
            )
        }
    }
}
