package com.welririx.driver.data.audio

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DriverAudioRecorderTest {
    /** A segment restarted for the same order right away gets a file of its own. */
    @Test
    fun restartForTheSameOrderKeepsTheEarlierFile() {
        val recorder = DriverAudioRecorder(ApplicationProvider.getApplicationContext<Context>())
        val first = recorder.start("DJ1001").getOrThrow()
        val second = recorder.start("DJ1001").getOrThrow()
        recorder.destroy()
        assertNotEquals(first.fileName, second.fileName)
    }
}
