/*
 * Models the three outcomes of feeding a fix to the recorder, each explained by a reason string.
 */
package com.welririx.driver.data.location

sealed interface MileageRecorderResult {
    data class Buffered(val reason: String) : MileageRecorderResult
    data class Rejected(val reason: String) : MileageRecorderResult
    /**
     * Only this outcome carries ledger point drafts.
     */
    data class Accepted(
        val points: List<MileageLedgerPointDraft>,
        val reason: String,
    ) : MileageRecorderResult
}
