/*
 * Lays out the recharge records dialog body as a scrolling list that shows either one card per
 * record or a single empty-state message.
 */
package com.welririx.driver.feature.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.RechargeRecord

@Composable
// 充值记录弹框内容区域，浅色背景上的记录列表
internal fun MemberRechargeRecordsDialogContent(
    innerPadding: PaddingValues,
    records: List<RechargeRecord>,
) {
    // Padding is applied before background, so the scaffold's inner padding stays uncoloured and
    // only the inner area gets the light fill.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(innerPadding).background(Color(0xFFF5F8FB)),
        contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        rechargeRecordItems(records)
    }
}

internal fun LazyListScope.rechargeRecordItems(records: List<RechargeRecord>) {
    // An empty list yields exactly one item, the placeholder text, and returns early so no record
    // rows are added.
    if (records.isEmpty()) {
        item { EmptyRecordsText() }
        return
    }
    // Record ids serve as item keys, and Compose rejects duplicate keys, so ids must be unique
    // within the list.
    items(records, key = { it.id }) { record ->
        RechargeRecordCardRow(record)
    }
}

@Composable
internal fun EmptyRecordsText() {
    Text("暂无冲值记录", color = DriverWalletColors.MutedText, modifier = Modifier.fillMaxWidth().padding(top = 90.dp))
}
