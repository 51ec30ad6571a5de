/*
 * Handles a price edit for one plan: the sanitized text is always kept per member type id, while
 * the editable plans change only when it parses as a price.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendMemberPackage

internal class ClosedAgentPlanPriceUpdater(
    private val planPriceInputsState: MutableState<Map<Long, String>>,
    private val editablePlansState: MutableState<List<DriverBackendMemberPackage>>,
) : (Long, String) -> Unit {
    override fun invoke(memberTypeId: Long, raw: String) {
        val sanitized = sanitizeClosedAgentPriceInput(raw)
        // A fresh map is assigned instead of mutating the old one, so the state receives a new
        // value.
        planPriceInputsState.value = planPriceInputsState.value.toMutableMap().apply {
            put(memberTypeId, sanitized)
        }
        // Only a parseable price is pushed into the editable plans.
        val nextPrice = sanitized.toClosedAgentPriceOrNull() ?: return
        editablePlansState.value = editablePlansState.value.toMutableList().apply {
            val index = indexOfFirst { plan -> plan.memberTypeId == memberTypeId }
            // An id absent from the plans leaves every entry unchanged.
            if (index >= 0) {
                this[index] = this[index].copy(amountYuan = nextPrice)
            }
        }
    }
}
