/*
 * Uploader stub that never reads the file and returns a mock URL built from order number and file
 * name.
 */
package com.welririx.driver.data.backend

import java.io.File

class MockDriverAudioFileUploader : DriverAudioFileUploader {
    override fun upload(
        task: PendingAudioUploadTask,
        localFile: File,
    ): String = "mock://audio/${task.orderNo}/${task.localFileName}"
}
