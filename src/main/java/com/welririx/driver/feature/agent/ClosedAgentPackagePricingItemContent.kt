/*
 * Connects the member sales editor card to hoisted MutableState holders. Current values are read
 * from the states, and every edit callback writes straight back into them, so the caller owns the
 * draft. Submitting does not read the price inputs; it hands the current mode, contact text and
 * editable plans to onUpdateMemberSales.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendMemberPackage

@Composable
internal fun LazyItemScope.ClosedAgentPackagePricingItemContent(
    resolvedContext: DriverBackendClosedAgentContext,
    memberSalesModeState: MutableState<Int>,
    memberContactTextState: MutableState<String>,
    planPriceInputsState: MutableState<Map<Long, String>>,
    editablePlansState: MutableState<List<DriverBackendMemberPackage>>,
    requiresContactText: Boolean,
    showsPlanPricing: Boolean,
    submitting: Boolean,
    memberSalesMatchesPendingDraft: Boolean,
    hasDraftChanges: Boolean,
    invalidPlanCount: Int,
    submitValidationHint: String,
    onOpenReviewRecords: () -> Unit,
    onUpdateMemberSales: (Int, String, List<DriverBackendMemberPackage>) -> Unit
) {
    ClosedAgentMemberSalesEditorCard(
        context = resolvedContext,
        memberSalesMode = memberSalesModeState.value,
        memberContactText = memberContactTextState.value,
        editablePlans = editablePlansState.value,
        planPriceInputs = planPriceInputsState.value,
        requiresContactText = requiresContactText,
        showsPlanPricing = showsPlanPricing,
        submitting = submitting,
        // The draft only counts as matching while the review status is 0.
        memberSalesMatchesPendingDraft = resolvedContext.memberSalesReviewStatus == 0 &&
            memberSalesMatchesPendingDraft,
        hasDraftChanges = hasDraftChanges,
        invalidPlanCount = invalidPlanCount,
        submitValidationHint = submitValidationHint,
        onOpenReviewRecords = onOpenReviewRecords,
        onModeChange = { mode -> memberSalesModeState.value = mode },
        onContactTextChange = { text -> memberContactTextState.value = text },
        onPlanPriceChange = { planId, priceText ->
            planPriceInputsState.value = planPriceInputsState.value + (planId to priceText)
        },
        onSubmit = {
            onUpdateMemberSales(
                memberSalesModeState.value,
                if (requiresContactText) memberContactTextState.value.trim() else "",
                editablePlansState.value
            )
        }
    )
}
