package com.welririx.driver.feature.settlement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import android.widget.Toast
import com.welririx.driver.app.canSettleWithJourneyProof
import com.welririx.driver.app.journeyProofRequirementHint
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.navigation.SimulatedNavigationProgressState
import com.welririx.driver.navigation.buildSettlementRuntimeDisplayMetrics
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * Settlement in two steps: the fees the driver paid out (parking, tolls, other) and then the
 * collection, by the driver's QR code or in cash when no code is uploaded. The page opens on the
 * collection step; the fees step is reported to the caller while it shows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettlementScreen(
    activeOrder: ActiveServiceOrder,
    autoMeterState: ServiceAutoMeterState,
    simulationProgressState: SimulatedNavigationProgressState,
    journeyProofs: List<DriverBackendJourneyProof>,
    wechatCollectionQrUrl: String?,
    alipayCollectionQrUrl: String?,
    isSubmitting: Boolean,
    backToCollectionRequestToken: Int,
    onBack: () -> Unit,
    onSettlementFeesStepVisibleChange: (Boolean) -> Unit,
    onNavigateCollectionQrSetup: () -> Unit,
    onOpenTrackDetail: () -> Unit,
    onAddTemporaryCharge: (String, Double) -> Unit,
    onConfirmSettlement: (SettlementCollectionMethod, SettlementQrChannel) -> Unit,
) {
    val stepName = remember(activeOrder.orderNo) { SettlementStepNameState() }
    val step = SettlementStep.valueOf(stepName.value)
    val parkingFeeText = remember(activeOrder.orderNo) { ParkingFeeTextState() }
    val tollFeeText = remember(activeOrder.orderNo) { TollFeeTextState() }
    val otherFeeText = remember(activeOrder.orderNo) { OtherFeeTextState() }
    val showBillingDetailsSheet = remember { ShowBillingDetailsSheetState() }
    val showBillingRulesSheet = remember { ShowBillingRulesSheetState() }
    val showQrDialog = remember { mutableStateOf(false) }
    // Bumped each time the dialog opens, so the channel choice starts fresh on every opening.
    val collectionQrDialogToken = remember { CollectionQrDialogTokenState() }

    // The caller asks to come back to collection (e.g. after the QR setup page) by bumping the
    // token; 0 is the value before any request.
    LaunchedEffect(backToCollectionRequestToken) {
        if (backToCollectionRequestToken > 0) {
            stepName.value = SettlementStep.Collection.name
        }
    }
    DisposableEffect(step) {
        onSettlementFeesStepVisibleChange(step == SettlementStep.Fees)
        SettlementFeesStepVisibilityDisposable(onSettlementFeesStepVisibleChange)
    }

    val runtimeDisplayMetrics = buildSettlementRuntimeDisplayMetrics(
        order = activeOrder,
        serviceAutoMeterState = autoMeterState,
        simulatedNavigationProgressState = simulationProgressState,
    )
    val context = LocalContext.current
    val totalYuan = activeOrder.billingResult.totalYuan
    val breakdownItems = activeOrder.billingResult.breakdownItems

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (step == SettlementStep.Fees) "补充费用" else "订单结算", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBack, enabled = !isSubmitting) {
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "返回")
                    }
                },
            )
        },
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            when (step) {
                SettlementStep.Fees -> {
                    item(content = ComposableSingletonsSettlementScreenKt.lambda_2)
                    item { with(SettlementBillingSummaryItem(activeOrder)) { invoke() } }
                    item { with(SettlementTripSummaryItem(activeOrder, autoMeterState, runtimeDisplayMetrics)) { invoke() } }
                    item { SettlementLinkText("查看服务轨迹", onOpenTrackDetail) }
                    item { with(SettlementExpandedDetailsItem(activeOrder, breakdownItems)) { invoke() } }
                    item(content = ComposableSingletonsSettlementScreenKt.lambda_1)
                    item { SettlementFeeInputRow("停车费", parkingFeeText.value) { parkingFeeText.value = it } }
                    item { SettlementFeeInputRow("路桥费", tollFeeText.value) { tollFeeText.value = it } }
                    item { with(SettlementOtherFeeItem(otherFeeText.value) { otherFeeText.value = it }) { Content() } }
                    item {
                        PrimaryActionButton(
                            text = "下一步：收款",
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isSubmitting,
                            onClick = {
                                // Only fields holding a positive number become charges; the fields
                                // are cleared so going back and forth adds nothing twice.
                                listOf("停车费" to parkingFeeText, "路桥费" to tollFeeText, "其他费用" to otherFeeText)
                                    .forEach { (label, text) ->
                                        val amount = text.value.trim().toDoubleOrNull()
                                        if (amount != null && amount > 0.0) {
                                            onAddTemporaryCharge(label, amount)
                                        }
                                        text.value = ""
                                    }
                                stepName.value = SettlementStep.Collection.name
                            },
                        )
                    }
                }

                SettlementStep.Collection -> {
                    item {
                        SettlementCollectionStepTopItem(
                            totalYuan = totalYuan,
                            onBackToFees = { stepName.value = SettlementStep.Fees.name },
                            showQrDialogState = showQrDialog,
                        )
                    }
                    items(breakdownItems.size) { index ->
                        val item = breakdownItems[index]
                        SettlementCollectionFeeLine(SettlementCollectionFeeRow(label = item.label, amountYuan = item.amountYuan))
                    }
                    item { SettlementLinkText("查看计费明细") { showBillingDetailsSheet.value = true } }
                    item { SettlementLinkText("查看计费规则") { showBillingRulesSheet.value = true } }
                    item { SettlementLinkText("查看服务轨迹", onOpenTrackDetail) }
                }
            }
        }
    }

    if (showQrDialog.value) {
        LaunchedEffect(Unit) { collectionQrDialogToken.value += 1 }
        val qrChannel = remember(collectionQrDialogToken.value) {
            // Opens on the channel that has a code, WeChat first.
            mutableStateOf(
                if (wechatCollectionQrUrl.isNullOrBlank() && !alipayCollectionQrUrl.isNullOrBlank()) {
                    SettlementQrChannel.Alipay
                } else {
                    SettlementQrChannel.Wechat
                },
            )
        }
        val qrUrl = when (qrChannel.value) {
            SettlementQrChannel.Wechat -> wechatCollectionQrUrl
            SettlementQrChannel.Alipay -> alipayCollectionQrUrl
        }?.takeIf { it.isNotBlank() }
        val actionUiState = settlementActionUiState(qrChannel.value, qrUrl)
        Dialog(onDismissRequest = { if (!isSubmitting) showQrDialog.value = false }) {
            Column {
                SettlementCollectionQrDialogContent(
                    qrChannel = qrChannel.value,
                    onSelectQrChannel = { qrChannel.value = it },
                    qrUrl = qrUrl,
                    missingQrCode = actionUiState.missingQrCode,
                    settlementSubmitting = isSubmitting,
                    onOpenQrSetup = {
                        showQrDialog.value = false
                        onNavigateCollectionQrSetup()
                    },
                    onAddTemporaryFee = {
                        showQrDialog.value = false
                        stepName.value = SettlementStep.Fees.name
                    },
                    actionText = actionUiState.actionText,
                    onPrimaryAction = {
                        // The template's proof rule is checked again here: without the required
                        // proofs the order is not settled, whatever the previous page allowed.
                        if (!activeOrder.canSettleWithJourneyProof(journeyProofs)) {
                            Toast.makeText(
                                context,
                                activeOrder.journeyProofRequirementHint(journeyProofs) ?: "行程留证未补齐，暂不能结算",
                                Toast.LENGTH_SHORT,
                            ).show()
                            return@SettlementCollectionQrDialogContent
                        }
                        onConfirmSettlement(
                            if (actionUiState.missingQrCode) SettlementCollectionMethod.Cash else SettlementCollectionMethod.Qr,
                            qrChannel.value,
                        )
                    },
                    onDismiss = { showQrDialog.value = false },
                    totalYuan = totalYuan,
                )
                Text(
                    text = actionUiState.actionHint,
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.bodySmall,
                    color = textMuted,
                )
            }
        }
    }

    if (showBillingDetailsSheet.value) {
        ModalBottomSheet(onDismissRequest = { showBillingDetailsSheet.value = false }) {
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("计费明细", style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.SemiBold)
                SettlementExpandedDetails(
                    activeOrder = activeOrder,
                    breakdownItems = breakdownItems,
                    showTripStateDetails = false,
                    omitLeadingDivider = true,
                )
            }
        }
    }

    if (showBillingRulesSheet.value) {
        ModalBottomSheet(onDismissRequest = { showBillingRulesSheet.value = false }) {
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("计费规则 · ${activeOrder.templateName}", style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.SemiBold)
                val periods = activeOrder.billingTemplate.periodRules
                    .sortedWith(BillingRulesStartMinuteComparator<Any?>())
                periods.forEach { period ->
                    Text(
                        text = "${period.label} ${period.timeWindowLabel}：起步 ${period.baseFareYuan} 元含 ${period.includedDistanceKm} 公里，" +
                            "超出每 ${period.distanceStepKm} 公里 ${period.distanceStepPriceYuan} 元",
                        style = MaterialTheme.typography.bodyMedium,
                        color = textPrimary,
                    )
                }
            }
        }
    }
}

/**
 * With a code for the chosen channel the customer scans it; without one the driver can only take
 * cash, and the button says so.
 */
private fun settlementActionUiState(
    qrChannel: SettlementQrChannel,
    qrUrl: String?,
): SettlementActionUiState {
    return if (qrUrl == null) {
        SettlementActionUiState(
            actionText = "已收现金，完成结算",
            actionHint = "未上传${qrChannel.label}收款码，请当面收取现金后确认。",
            missingQrCode = true,
        )
    } else {
        SettlementActionUiState(
            actionText = "客户已付款，完成结算",
            actionHint = "客户扫码付款成功后再确认，结算后订单不可修改。",
            missingQrCode = false,
        )
    }
}
