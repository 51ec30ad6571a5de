/*
 * Process-wide hot stream of wallet payment events; it has no replay, so a collector that starts
 * late misses earlier events.
 */
package com.welririx.driver.data.backend

import kotlinx.coroutines.flow.MutableSharedFlow

object DriverWalletPaymentEventBus {
    /**
     * Eight extra buffer slots let emitters run ahead of slow collectors without suspending.
     */
    val events = MutableSharedFlow<DriverWalletPaymentEvent>(extraBufferCapacity = 8)
}
