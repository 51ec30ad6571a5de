/*
 * Builds the top list item of the collection step, passing on the back-to-fees callback and a
 * remembered dialog opener that only sets the shared showQrDialogState to true.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.SettlementCollectionStepTopItem(
    totalYuan: Double,
    onBackToFees: () -> Unit,
    showQrDialogState: MutableState<Boolean>
) {
    // Opening the QR dialog just flips the shared dialog state
    val onOpenQrDialog: () -> Unit = remember(showQrDialogState) {
        { showQrDialogState.value = true }
    }
    SettlementCollectionTopAction(totalYuan, onBackToFees, onOpenQrDialog)
}
