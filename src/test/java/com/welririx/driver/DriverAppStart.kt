package com.welririx.driver

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.selvevik.welririx.utils.UrlUtlis
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.smsCodeFor
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking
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
 * is written to target/start/first-screen.txt and first-screen.png; then it accepts, signs in with an account the
 * stand-in holds and writes the workbench the same way (workbench.txt, workbench.png). Run with
 * `mvn test -Dtest=DriverAppStart`.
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
        val firstScreen = capture("first-screen")
        println("backend stand-in: ${server.baseUrl()}\nfirst screen:\n$firstScreen")

        // Then what a driver does next: accept, sign in with the account the stand-in holds, and the
        // workbench comes up.
        composeRule.onNodeWithText("同意并继续").performClick()
        composeRule.onNodeWithText("手机号").performTextInput(StartPhone)
        composeRule.onNodeWithText("密码").performTextInput(StartPassword)
        composeRule.onNode(isToggleable()).performClick()
        composeRule.onNodeWithText("登录").performClick()
        composeRule.waitUntil(conditionDescription = "workbench shown", timeoutMillis = 15_000) {
            composeRule.onAllNodesWithText("开始听单").fetchSemanticsNodes().isNotEmpty()
        }
        println("after signing in as $StartPhone:\n${capture("workbench")}")
    }

    /** Writes what the screen shows now to target/start/NAME.txt (its text) and NAME.png, and returns the text. */
    private fun capture(name: String): String {
        composeRule.waitForIdle()
        val out = File("target/start").apply { mkdirs() }
        // Every window's text: a dialog over the page is a root of its own.
        val roots = composeRule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        val text = buildList { roots.forEach { collectText(it) } }.joinToString("\n")
        File(out, "$name.txt").writeText(text + "\n")
        // The window's views drawn into a bitmap, as the screen shows them.
        val decorView = composeRule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
        composeRule.runOnUiThread { decorView.draw(Canvas(bitmap)) }
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return text
    }

    private fun MutableList<String>.collectText(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { add(it.text) }
        node.children.forEach { collectText(it) }
    }

    companion object {
        private const val StartPhone = "13800000001"
        private const val StartPassword = "secret123"
        private lateinit var server: DriverBackendStubServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = DriverBackendStubServer.start(Integer.getInteger("start.port", 0))
            // The two settings that point the app at a backend: the Kotlin part's and the Java part's.
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            UrlUtlis.domain = server.baseUrl()
            // The account the start signs in with, registered on the stand-in the way the app's
            // register page does it.
            runBlocking {
                LegacyDriverBackendRepository(DriverEnvironmentProvider.current()).registerDriverAccount(
                    phone = StartPhone,
                    password = StartPassword,
                    smsCode = server.smsCodeFor(StartPhone),
                    fallbackTemplates = defaultBillingTemplates(),
                    fallbackOperationSettings = defaultDriverOperationSettings(),
                )
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = server.stop()
    }
}
