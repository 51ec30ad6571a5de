/*
 * Adapts a per-plan price field edit to the shared callback by adding the plan's memberTypeId and
 * passing the raw text unparsed.
 */
package com.welririx.driver.feature.agent

import com.welririx.driver.data.backend.DriverBackendMemberPackage

internal class ClosedAgentPlanPriceInputChange(
    private val onPlanPriceInputChange: (Long, String) -> Unit,
    private val plan: DriverBackendMemberPackage,
) : (String) -> Unit {
    override fun invoke(raw: String) {
        onPlanPriceInputChange(plan.memberTypeId, raw)
    }
}
