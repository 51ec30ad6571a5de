package com.welririx.driver.navigation

import androidx.navigation.NavHostController
import com.welririx.driver.app.AnnouncementItemUi

/** Opens the message detail page for a clicked [AnnouncementItemUi]. */
internal class AnnouncementClickHandler(
    private val navController: NavHostController,
) : (AnnouncementItemUi) -> Unit {
    override fun invoke(announcement: AnnouncementItemUi) {
        // Only the announcement id goes into the route; the detail page receives nothing else from
        // this item.
        navController.navigate(DriverDestination.MessageDetail.createRoute(announcement.id))
    }
}
