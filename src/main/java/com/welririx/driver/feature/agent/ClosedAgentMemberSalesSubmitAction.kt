/*
 * Submit callback that reads the current mode, contact text and editable plans from shared state
 * and forwards them together to onUpdateMemberSales.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendMemberPackage

internal class ClosedAgentMemberSalesSubmitAction(
    private val onUpdateMemberSales: (Int, String?, List<DriverBackendMemberPackage>) -> Unit,
    private val requiresContactText: Boolean,
    private val memberSalesModeState: MutableState<Int>,
    private val memberContactTextState: MutableState<String>,
    private val editablePlansState: MutableState<List<DriverBackendMemberPackage>>,
) : () -> Unit {
    override fun invoke() {
        // Contact text is trimmed and sent only when requiresContactText is set and text remains,
        // e.g. "  abc " becomes "abc", otherwise null.
        onUpdateMemberSales(
            memberSalesModeState.value,
            memberContactTextState.value.trim().takeIf { requiresContactText && it.isNotBlank() },
            editablePlansState.value,
        )
    }
}
