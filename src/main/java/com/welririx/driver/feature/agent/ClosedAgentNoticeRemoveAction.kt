/*
 * Binds one notice to a removal callback so that calling this object with no arguments passes only
 * that notice's noticeId on.
 */
package com.welririx.driver.feature.agent

import com.welririx.driver.data.backend.DriverBackendAgentNotice

internal class ClosedAgentNoticeRemoveAction(
    private val onRemoveNotice: (Long) -> Unit,
    private val notice: DriverBackendAgentNotice,
) {
    operator fun invoke() {
        onRemoveNotice(notice.noticeId)
    }
}
