/*
 * Returns a lambda that inverts the shared visibility flag on each call.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState

internal fun TogglePasswordVisibility(
    passwordVisible: MutableState<Boolean>,
): () -> Unit = { passwordVisible.value = !passwordVisible.value }
