/*
 * Binds one notice to an edit callback so that calling this object with no arguments passes that
 * whole notice on.
 */
package com.welririx.driver.feature.agent

import com.welririx.driver.data.backend.DriverBackendAgentNotice

internal class ClosedAgentNoticeEditAction(
    private val onEditNotice: (DriverBackendAgentNotice) -> Unit,
    private val notice: DriverBackendAgentNotice,
) {
    operator fun invoke() {
        onEditNotice(notice)
    }
}
