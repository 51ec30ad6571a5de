/*
 * Returns an action that only sets showCancellationNotice to true, whatever its current value.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal fun ShowCancellationNoticeAction(showCancellationNotice: MutableState<Boolean>): () -> Unit {
    return { showCancellationNotice.value = true }
}
