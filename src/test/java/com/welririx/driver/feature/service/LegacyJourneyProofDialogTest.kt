/*
 * Checks that picking a video in LegacyJourneyProofDialog reads the file on a thread other than
 * the main one. A ByteArrayInputStream registered for a content URI records the thread of each
 * read. A fake ActivityResultRegistryOwner, provided through the composition, answers every launch
 * with that URI at once. The test taps the picker button, waits for the selection count and
 * compares the recorded thread with the main looper's thread.
 */
package com.welririx.driver.feature.service

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayInputStream
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LegacyJourneyProofDialogTest {
    @get:Rule
    val composeRule = createComposeRule()

    /** The picked walk-around video is copied off the main thread, which keeps the screen responsive. */
    @Test
    fun pickedVideoIsCopiedOffTheMainThread() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Any content URI works, as long as the same one is registered below and returned by the
        // picker.
        val video = Uri.parse("content://picker.test/video/7")
        var copyThread: Thread? = null
        // Opening this URI through the application's content resolver now yields this stream.
        shadowOf(context.contentResolver).registerInputStream(
            video,
            object : ByteArrayInputStream(ByteArray(64 * 1024)) {
                override fun read(b: ByteArray, off: Int, len: Int): Int {
                    // Overwritten on every read, so it ends up holding the thread of the last
                    // read.
                    copyThread = Thread.currentThread()
                    return super.read(b, off, len)
                }
            },
        )
        // The picker answers at once with the video.
        val picker = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(
                    requestCode: Int,
                    contract: ActivityResultContract<I, O>,
                    input: I,
                    options: ActivityOptionsCompat?,
                ) {
                    // Answers the launch at once with the URI, whatever contract or input was
                    // used.
                    dispatchResult(requestCode, video)
                }
            }
        }
        composeRule.setContent {
            // Launchers created inside the dialog take their registry from this local, so they use
            // the fake picker.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) {
                LegacyJourneyProofDialog(
                    stageLabel = "开始前完整留证",
                    submitting = false,
                    statusMessage = null,
                    onDismiss = {},
                    onSubmit = {},
                )
            }
        }
        composeRule.onNodeWithText("选择视频").performScrollTo().performClick()
        // The selection shows up only after the copy, so this polls for up to five seconds until
        // the dialog reports one selected item.
        composeRule.waitUntil(timeoutMillis = 5_000) {
            composeRule.onAllNodesWithText("已选择 1 项").fetchSemanticsNodes().isNotEmpty()
        }
        assertNotEquals(Looper.getMainLooper().thread, copyThread)
    }
}
