/*
 * Composable row label that shows an in-progress text while account cancellation is submitting and
 * the confirm text otherwise.
 */
package com.welririx.driver.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CancellationButtonLabel(
    private val accountCancellationSubmitting: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(if (accountCancellationSubmitting) "注销中..." else "确认注销")
    }
}
