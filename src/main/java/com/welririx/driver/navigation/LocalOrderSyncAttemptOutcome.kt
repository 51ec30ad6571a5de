/*
 * Closed set of outcomes for one local order sync attempt, so a when over it can be exhaustive.
 */
package com.welririx.driver.navigation

import com.welririx.driver.data.backend.LocalOrderSyncTask

sealed interface LocalOrderSyncAttemptOutcome {
    /**
     * Replace and Retry each carry a task, while Resolved carries none.
     */
    data class Replace(val task: LocalOrderSyncTask) : LocalOrderSyncAttemptOutcome
    data class Retry(val task: LocalOrderSyncTask) : LocalOrderSyncAttemptOutcome
    data object Resolved : LocalOrderSyncAttemptOutcome
}
