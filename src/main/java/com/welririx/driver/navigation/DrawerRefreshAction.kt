/*
 * Gives the drawer a no-argument callback that starts one coroutine in the drawer's scope and
 * reloads three groups of Compose state in turn: announcements with their unread count, help
 * categories and questions, and learning resources. Each reload gets the same environment,
 * repository and driver account state and writes into the MutableState holders passed to the
 * constructor, where Compose readers see the new values.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Refreshes announcements, the help center and the learning center from the backend; a failing step does not stop the next one. */
internal class DrawerRefreshAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val repository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val announcements: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCount: MutableState<Int>,
    private val helpCategories: MutableState<List<HelpCategoryUi>>,
    private val helpQuestions: MutableState<List<HelpQuestionUi>>,
    private val learningResources: MutableState<List<LearningResourceUi>>,
) : () -> Unit {
    /**
     * Returns at once; the reloads run later in the launched coroutine, so callers must watch the
     * state holders rather than expect results on return.
     */
    override fun invoke() {
        drawerScope.launch {
            // The steps run one after another in a single coroutine, so the help center step
            // starts only after this one finishes or throws; a caught exception is discarded
            // without any feedback.
            runCatching {
                refreshAnnouncementsFromBackend(
                    environment,
                    repository,
                    driverAccount,
                    announcements,
                    announcementNoticeUnreadCount,
                )
            }
            runCatching {
                refreshHelpCenterFromBackend(
                    environment,
                    repository,
                    driverAccount,
                    helpCategories,
                    helpQuestions,
                )
            }
            runCatching {
                refreshLearningCenterFromBackend(
                    environment,
                    repository,
                    driverAccount,
                    learningResources,
                )
            }
        }
    }
}
