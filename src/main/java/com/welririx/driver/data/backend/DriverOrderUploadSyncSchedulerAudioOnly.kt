package com.welririx.driver.data.backend

import android.content.Context
import android.util.Log

/**
 * Sends an order's recording now, without waiting for the delayed run. The upload worker works
 * through every queue it finds, so the order's audio goes with the immediate run; the order
 * number is kept for the log.
 */
fun DriverOrderUploadSyncScheduler.scheduleAudioOnlyImmediate(context: Context, orderNo: String) {
    Log.d("ThwSettlementSync", "audio upload scheduled now order=$orderNo")
    scheduleImmediate(context)
}
