/*
 * Process-wide flow for share events; without replay, events emitted while nobody collects are
 * lost.
 */
package com.welririx.driver.data.backend

import kotlinx.coroutines.flow.MutableSharedFlow

object DriverWechatShareEventBus {
    val events = MutableSharedFlow<DriverWechatShareEvent>(extraBufferCapacity = 8)
}
