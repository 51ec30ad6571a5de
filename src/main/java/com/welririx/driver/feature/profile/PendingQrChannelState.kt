/*
 * Each invocation creates a new nullable Compose state, starting with no QR channel chosen.
 */
package com.welririx.driver.feature.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PendingQrChannelState : () -> MutableState<CollectionQrChannel?> {
  override fun invoke(): MutableState<CollectionQrChannel?> =
    mutableStateOf(null)
}
