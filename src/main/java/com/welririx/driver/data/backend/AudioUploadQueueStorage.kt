/*
 * Saves and reloads the audio upload queue as one whole snapshot.
 */
package com.welririx.driver.data.backend

interface AudioUploadQueueStorage {
    fun restore(): AudioUploadQueueSnapshot
    fun persist(snapshot: AudioUploadQueueSnapshot)
}
