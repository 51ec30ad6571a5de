/*
 * Binds one featured announcement to an open-announcement callback, giving a no-argument click
 * handler that forwards that announcement.
 */
package com.welririx.driver.feature.messages

import com.welririx.driver.app.AnnouncementItemUi

internal class FeaturedNoticeClickAction(
    private val onOpenAnnouncement: (AnnouncementItemUi) -> Unit,
    private val featuredNotice: AnnouncementItemUi,
) : () -> Unit {

    override fun invoke() {
        onOpenAnnouncement(featuredNotice)
    }
}
