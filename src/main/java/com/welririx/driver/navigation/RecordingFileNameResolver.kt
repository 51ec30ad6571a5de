/*
 * Binds the context and recording storage to stopDriverRecordingAndResolveLatestFileName, exposing
 * it as a suspend function of an order whose nullable file name passes straight through.
 */
package com.welririx.driver.navigation

import android.content.Context
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage

internal class RecordingFileNameResolver(
    private val context: Context,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
) : suspend (ActiveServiceOrder) -> String? {
    override suspend fun invoke(order: ActiveServiceOrder): String? =
        stopDriverRecordingAndResolveLatestFileName(context, recordingStorage, order)
}
