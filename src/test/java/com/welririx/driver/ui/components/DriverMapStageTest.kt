package com.welririx.driver.ui.components

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.ui.theme.ThwDriverTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DriverMapStageTest {
    @get:Rule
    val composeRule = createComposeRule()

    private val scene = DriverMapScene(
        cityName = "杭州",
        fallbackCenter = DriverMapCoordinate(latitude = 30.2741, longitude = 120.1551),
    )

    /**
     * The map view reads its styled attributes through the context's theme while it is built;
     * a context that has none makes building the view fail, as when the map SDK can't start.
     */
    @Composable
    private fun WithoutMapView(content: @Composable () -> Unit) {
        val base = LocalContext.current
        val failing = object : ContextWrapper(base) {
            override fun getTheme(): Resources.Theme = throw IllegalStateException("地图视图不可用")
        }
        CompositionLocalProvider(LocalContext provides failing, content = content)
    }

    @Test
    fun stageWithoutMapViewShowsPlaceholderAndHeader() {
        composeRule.setContent {
            ThwDriverTheme {
                WithoutMapView {
                    DriverMapStage(title = "接驾路线", subtitle = "前往上车点", scene = scene)
                }
            }
        }

        // The title shows twice: in the header overlay and in the placeholder drawn in the map's place.
        composeRule.onAllNodesWithText("接驾路线").assertCountEquals(2)
        composeRule.onAllNodesWithText("前往上车点").assertCountEquals(2)
        composeRule.onNodeWithText("杭州").assertExists()
        composeRule.onNodeWithText("未授权定位").assertExists()
        composeRule.onNodeWithText("开启定位权限").assertExists()
    }

    @Test
    fun createdMapViewTakesThePlaceholdersPlace() {
        composeRule.setContent {
            ThwDriverTheme {
                DriverMapStage(title = "接驾路线", subtitle = "前往上车点", scene = scene)
            }
        }
        // The map SDK's Java side builds its view here, so only the header carries the title.
        composeRule.onAllNodesWithText("接驾路线").assertCountEquals(1)
        composeRule.onNodeWithText("未授权定位").assertExists()
    }

    @Test
    fun grantedLocationHidesThePermissionButton() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        composeRule.setContent {
            ThwDriverTheme {
                WithoutMapView {
                    DriverMapStage(title = "接驾路线", subtitle = "前往上车点", scene = scene)
                }
            }
        }

        composeRule.onNodeWithText("定位已授权").assertExists()
        composeRule.onNodeWithText("开启定位权限").assertDoesNotExist()
    }
}
