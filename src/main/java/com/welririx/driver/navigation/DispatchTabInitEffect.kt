/*
 * Compose side effect that, each time initialDispatchTabName changes to a non-null value, resets
 * the shared dispatchCenterInitialTabName state to null; a null key leaves it untouched.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
internal fun DispatchTabInitEffect(
    initialDispatchTabName: String?,
    dispatchCenterInitialTabName: MutableState<String?>,
) {
    LaunchedEffect(initialDispatchTabName) {
        if (initialDispatchTabName != null) {
            dispatchCenterInitialTabName.value = null
        }
    }
}
