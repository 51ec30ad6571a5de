/*
 * Wraps onSubmit in a no-argument lambda that reads the three fields' current values only when
 * called.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState

internal fun LoginSubmitAction(
    onSubmit: (String, String, String) -> Unit,
    phoneNumber: MutableState<String>,
    password: MutableState<String>,
    smsCode: MutableState<String>,
): () -> Unit = { onSubmit(phoneNumber.value, password.value, smsCode.value) }
