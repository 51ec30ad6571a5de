/*
 * Edits four correction step sizes as text and hands onSave a copy of the incoming
 * DriverOperationSettings with those four values replaced. Each field filters keystrokes as they
 * arrive: digits only for the two minute steps, and digits and dots for the two kilometre steps.
 * On every recomposition all four texts are parsed again into nullable numbers. A text that fails
 * to parse, or that is not above zero, becomes null. Any null shows the hint text and disables the
 * button until all four parse. Settings other than these four pass through unchanged via copy.
 */
package com.welririx.driver.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.theme.brandAccent

/**
 * The step sizes the in-service correction buttons and gestures use. Each field keeps its own
 * text; saving is possible only while every field holds a positive number.
 */
@Composable
fun CorrectionSettingsScreen(
    operationSettings: DriverOperationSettings,
    onSave: (DriverOperationSettings) -> Unit,
) {
    // Held as text so a half-typed value such as "1." can sit in the field while it is edited.
    // rememberSaveable seeds it once and keeps it across configuration changes. It has no key, so
    // a later change to operationSettings does not reset text already held.
    var mileageStepText by rememberSaveable { mutableStateOf(operationSettings.mileageCorrectionStepKm.toString()) }
    var waitingStepText by rememberSaveable { mutableStateOf(operationSettings.waitingCorrectionStepMinutes.toString()) }
    var advanceStepText by rememberSaveable { mutableStateOf(operationSettings.serviceAdvanceStepMinutes.toString()) }
    var returnStepText by rememberSaveable { mutableStateOf(operationSettings.returnCorrectionStepKm.toString()) }

    val mileageStep = mileageStepText.toDoubleOrNull()?.takeIf { it > 0.0 }
    // Minute steps are whole numbers. A cleared field and "0" both end as null. So does a digit
    // string too long for Int, such as "99999999999", because toIntOrNull returns null on
    // overflow.
    val waitingStep = waitingStepText.toIntOrNull()?.takeIf { it > 0 }
    val advanceStep = advanceStepText.toIntOrNull()?.takeIf { it > 0 }
    val returnStep = returnStepText.toDoubleOrNull()?.takeIf { it > 0.0 }
    // This one flag drives both the warning text and the button's enabled state, so the two cannot
    // disagree.
    val canSave = mileageStep != null && waitingStep != null && advanceStep != null && returnStep != null

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            PanelCard {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    SectionHeader(title = "纠偏设置", subtitle = "服务中每次点按纠偏时增减的步长。")
                    DriverOutlinedField(
                        value = mileageStepText,
                        onValueChange = { value -> mileageStepText = value.filter { it.isDigit() || it == '.' } },
                        label = "里程纠偏步长(公里)",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    DriverOutlinedField(
                        value = waitingStepText,
                        onValueChange = { value -> waitingStepText = value.filter(Char::isDigit) },
                        label = "等候纠偏步长(分钟)",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    )
                    DriverOutlinedField(
                        value = advanceStepText,
                        onValueChange = { value -> advanceStepText = value.filter(Char::isDigit) },
                        label = "服务时间提前步长(分钟)",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    )
                    DriverOutlinedField(
                        value = returnStepText,
                        onValueChange = { value -> returnStepText = value.filter { it.isDigit() || it == '.' } },
                        label = "返程纠偏步长(公里)",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    if (!canSave) {
                        Text(
                            text = "请为每一项填写大于 0 的数值。",
                            style = MaterialTheme.typography.bodySmall,
                            color = brandAccent,
                        )
                    }
                    PrimaryActionButton(
                        text = "保存",
                        modifier = Modifier.fillMaxWidth(),
                        enabled = canSave,
                        onClick = {
                            if (mileageStep != null && waitingStep != null && advanceStep != null && returnStep != null) {
                                // copy keeps every other field of the incoming settings, so saving
                                // touches only the four step sizes.
                                onSave(
                                    operationSettings.copy(
                                        mileageCorrectionStepKm = mileageStep,
                                        waitingCorrectionStepMinutes = waitingStep,
                                        serviceAdvanceStepMinutes = advanceStep,
                                        returnCorrectionStepKm = returnStep,
                                    ),
                                )
                            }
                        },
                    )
                }
            }
        }
    }
}
