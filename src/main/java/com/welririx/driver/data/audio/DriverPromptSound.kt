/*
 * Maps each voice prompt to the raw audio resource the player loads, through the resource id it
 * carries.
 */
package com.welririx.driver.data.audio

import androidx.annotation.RawRes
import com.welririx.driver.R

enum class DriverPromptSound(
    @param:RawRes val resId: Int,
) {
    OrderCreated(R.raw.bobao0),
    StartService(R.raw.bobao1),
    StartWaiting(R.raw.bobao2),
    StopWaiting(R.raw.bobao3),
    SettlementReady(R.raw.bobao4),
    IncomingOrder(R.raw.ordering),
    GoOffline(R.raw.xiab),
    GoOnline(R.raw.shangb),
}
