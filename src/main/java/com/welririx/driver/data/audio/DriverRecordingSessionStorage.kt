/*
 * Contract for restoring, persisting and clearing a single DriverRecordingState.
 */
package com.welririx.driver.data.audio

interface DriverRecordingSessionStorage {
    fun restore(): DriverRecordingState

    fun persist(state: DriverRecordingState)

    fun clear()
}
