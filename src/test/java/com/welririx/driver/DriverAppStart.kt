package com.welririx.driver

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.selvevik.welririx.utils.UrlUtlis
import com.welririx.stub.backend.DriverBackendStubServer
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start (README): the backend stand-in on a loopback port, then the app booted under Robolectric
 * the way Android boots it (ThwDriverApplication, then MainActivity) and pointed at it; what the first screen shows
 * is written to target/start/first-screen.txt and first-screen.png. Run with `mvn test -Dtest=DriverAppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class DriverAppStart {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        composeRule.waitForIdle()
        val out = File("target/start").apply { mkdirs() }
        val root = composeRule.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        val text = buildList { collectText(root) }.joinToString("\n")
        File(out, "first-screen.txt").writeText(text + "\n")
        // The window's views drawn into a bitmap, as the screen shows them.
        val decorView = composeRule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
        composeRule.runOnUiThread { decorView.draw(Canvas(bitmap)) }
        File(out, "first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("backend stand-in: ${server.baseUrl()}\nfirst screen:\n$text")
    }

    private fun MutableList<String>.collectText(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { add(it.text) }
        node.children.forEach { collectText(it) }
    }

    companion object {
        private lateinit var server: DriverBackendStubServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = DriverBackendStubServer.start(Integer.getInteger("start.port", 0))
            // The two settings that point the app at a backend: the Kotlin part's and the Java part's.
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            UrlUtlis.domain = server.baseUrl()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = server.stop()
    }
}
