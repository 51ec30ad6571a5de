package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.computeOperationalOnlineTodayMillis
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.currentLocalDayKey

/**
 * Ends a running online-time session: the time since it started is added to today's total
 * (a total saved under an earlier day starts over) and the session has no start any more, so the
 * workbench's online clock stops at this moment. Without a running session nothing changes.
 */
internal fun stopOperationalOnlineSessionIfNeeded(
    onlineStartedAtEpochMillis: MutableState<Long?>,
    onlineAccumulatedDayKey: MutableState<String?>,
    onlineAccumulatedTodayMillis: MutableState<Long>,
) {
    if (onlineStartedAtEpochMillis.value == null) return
    val now = currentEpochMillis()
    onlineAccumulatedTodayMillis.value = computeOperationalOnlineTodayMillis(
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis.value,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis.value,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey.value.orEmpty(),
        nowEpochMillis = now,
    )
    onlineAccumulatedDayKey.value = currentLocalDayKey(now)
    onlineStartedAtEpochMillis.value = null
}
