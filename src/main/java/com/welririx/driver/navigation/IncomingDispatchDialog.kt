package com.welririx.driver.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.formatCurrency

/**
 * The dialog for an order the team assigned to this driver while the app is open. The driver
 * takes it at once ([onOpenDetail]), looks at it in the dispatch center first ([onAccept]), or
 * turns it down ([onReject]). With an order still running (one in service, or a WeChat order
 * still on its waiting page) it can't be taken now, so that button says why instead; closing the dialog
 * ([onDismiss]) leaves the dispatch in the dispatch center.
 */
@Composable
internal fun IncomingDispatchDialog(
    dispatch: DispatchOrderCandidate,
    hasRunningOrder: Boolean,
    onDismiss: () -> Unit,
    onAccept: () -> Unit,
    onOpenDetail: (DispatchOrderCandidate) -> Unit,
    onReject: (DispatchOrderCandidate) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("收到新的派单") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("订单号：${dispatch.orderNo}")
                Text("上车点：${dispatch.pickup}")
                Text("目的地：${dispatch.destination.ifBlank { "未填写目的地" }}")
                Text("出发时间：${dispatch.serviceStartLabel}")
                Text("预计收入：${formatCurrency(dispatch.expectedIncomeYuan)}")
                if (hasRunningOrder) {
                    Text("当前有进行中的订单，完成后再接这单。")
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onOpenDetail(dispatch) },
                enabled = !hasRunningOrder,
            ) {
                Text(if (hasRunningOrder) "先完成当前订单" else "立即接单")
            }
        },
        dismissButton = {
            Row {
                TextButton(onClick = { onReject(dispatch) }) {
                    Text("拒绝派单")
                }
                TextButton(onClick = onAccept) {
                    Text("查看派单")
                }
            }
        },
    )
}
