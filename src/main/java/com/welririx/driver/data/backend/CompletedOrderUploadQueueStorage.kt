/*
 * Declares how a snapshot of the upload queue is read back and written out.
 */
package com.welririx.driver.data.backend

interface CompletedOrderUploadQueueStorage {
    fun restore(): CompletedOrderUploadQueueSnapshot
    fun persist(snapshot: CompletedOrderUploadQueueSnapshot)
}
