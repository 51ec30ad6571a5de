/*
 * Input handler that stores the name exactly as typed, with no filtering and no length limit.
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState

internal fun realNameInput(realNameState: MutableState<String>) =
    { value: String ->
        realNameState.value = value
    }
