/*
 * Models how a settlement's backend step ended: nothing to report, resolved by task id with an
 * optional completion result, pending on a repair task, or kept locally with a feedback message.
 */
package com.welririx.driver.navigation

import com.welririx.driver.data.backend.SettlementRepairTask

sealed interface DriverSettlementBackendOutcome {
    data object None : DriverSettlementBackendOutcome
    data class Resolved(
        val taskId: String,
        val completionResult: DriverSettlementCompletionResult? = null,
    ) : DriverSettlementBackendOutcome
    /**
     * Besides feedback text, a pending outcome keeps the repair task and a text summary of its
     * recovery payload.
     */
    data class Pending(
        val task: SettlementRepairTask,
        val feedbackMessage: String,
        val recoveryPayloadSummary: String,
    ) : DriverSettlementBackendOutcome

    data class LocalOnly(val feedbackMessage: String) : DriverSettlementBackendOutcome
}
