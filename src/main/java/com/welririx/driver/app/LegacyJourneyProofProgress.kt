/*
 * Counts the proof items taken at each stage of a journey and checks them against a proof
 * requirement. Only the before-service and before-settlement counts decide whether a requirement
 * is met.
 */
package com.welririx.driver.app

import com.welririx.driver.pricing.domain.JourneyProofRequirement

data class LegacyJourneyProofProgress(
    val beforeServiceCount: Int,
    val beforeSettlementCount: Int,
    val supplementalCount: Int,
) {
    val hasBeforeServiceProof: Boolean
        get() = beforeServiceCount > 0

    val hasBeforeSettlementProof: Boolean
        get() = beforeSettlementCount > 0

    val totalCount: Int
        get() = beforeServiceCount + beforeSettlementCount + supplementalCount

    /**
     * Supplemental items never satisfy a requirement; for example, counts (0, 0, 3) only pass
     * None.
     */
    fun satisfies(requirement: JourneyProofRequirement): Boolean = when (requirement) {
        JourneyProofRequirement.None -> true
        JourneyProofRequirement.BeforeService -> hasBeforeServiceProof
        JourneyProofRequirement.BeforeServiceAndSettlement -> hasBeforeServiceProof && hasBeforeSettlementProof
    }
}
