/*
 * Provides two template screens: a list for choosing, activating and adding billing templates, and
 * a detail editor for one template and its operation settings. The list keeps the selected id and
 * the add-mode sheet flag in remembered state, and it reports every action through callbacks. The
 * detail screen builds an editor state from the template and settings, keyed by template id. It
 * re-runs validation on every edit and saves only the template and settings that validation
 * produced. Period editing, the setup dialog and the delete confirmation are driven by remembered
 * flags and an index into the editor's periods.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplateMode
import com.welririx.driver.pricing.domain.JourneyProofRequirement
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * The driver's pricing templates. Tapping one selects it; the selected one can be opened for
 * editing (or deleting) or made the template in use. New templates start from a mode chosen in
 * a sheet and are opened under a fresh id, which the detail route turns into a draft.
 *
 * onOpenTemplate(templateId, mode): mode is null for an existing template.
 * onUseTemplate(template): makes the template the one orders are billed with.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PricingTemplateListScreen(
    currentTemplate: BillingTemplate,
    templates: List<BillingTemplate>,
    onOpenTemplate: (String, BillingTemplateMode?) -> Unit,
    onBack: () -> Unit,
    onUseTemplate: (BillingTemplate) -> Unit,
    onRefresh: () -> Unit,
) {
    // The stored value is matched against template ids to find the selected template.
    val selectedTemplateIdState = remember { PricingTemplateSelectedIdState() }
    val showAddModeSheet = remember { PricingAddModeSheetState() }
    // This is null when nothing is selected or the selected id is no longer in the list, for
    // example after a refresh. In that case the edit and use buttons are hidden.
    val selectedTemplate = templates.firstOrNull { it.id == selectedTemplateIdState.value }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("计费模板", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "返回")
                    }
                },
                actions = {
                    TextButton(onClick = onRefresh) { Text("刷新") }
                },
            )
        },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // weight(1f) lets the list fill the space left over, so the bottom button column stays
            // visible however long the list is.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                item {
                    Text(
                        text = "当前使用：${currentTemplate.name}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = textMuted,
                    )
                }
                // Each index gets a key and a content type from lookups built over the same list.
                // Compose requires keys to be unique within a lazy list.
                items(
                    count = templates.size,
                    key = TemplateListKeyLookup(TemplateListIdKeyLambda, templates),
                    contentType = TemplateListContentTypeLookup(templates),
                ) { index ->
                    TemplateListItemContent(templates, currentTemplate, selectedTemplateIdState).invoke(this, index)
                }
                // The hint is added after the zero template rows, so it is the only entry below
                // the current-template line.
                if (templates.isEmpty()) {
                    item {
                        Text("还没有计费模板，请先新增", style = MaterialTheme.typography.bodyMedium, color = textMuted)
                    }
                }
            }
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The edit and use buttons appear only while a listed template is selected.
                if (selectedTemplate != null) {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Passing a null mode tells the caller to open an existing template rather
                        // than create one.
                        SecondaryActionButton(
                            text = "编辑",
                            modifier = Modifier.weight(1f),
                            onClick = { onOpenTemplate(selectedTemplate.id, null) },
                        )
                        // Activating the template already in use is disabled, and the button label
                        // says it is in use.
                        PrimaryActionButton(
                            text = if (selectedTemplate.id == currentTemplate.id) "正在使用" else "设为当前模板",
                            modifier = Modifier.weight(1f),
                            enabled = selectedTemplate.id != currentTemplate.id,
                            onClick = { onUseTemplate(selectedTemplate) },
                        )
                    }
                }
                SecondaryActionButton(
                    text = "新增模板",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { showAddModeSheet.value = true },
                )
            }
        }
    }

    // Each mode button closes the sheet first and then opens a new id with that mode. Dismissing
    // the sheet opens nothing.
    if (showAddModeSheet.value) {
        ModalBottomSheet(onDismissRequest = { showAddModeSheet.value = false }) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text("选择计费方式", style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.SemiBold)
                BillingTemplateMode.entries.forEach { mode ->
                    SecondaryActionButton(
                        text = mode.label,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            showAddModeSheet.value = false
                            // Same id form as the app's drafts; the detail route builds the draft.
                            onOpenTemplate("tpl_${currentEpochMillis()}", mode)
                        },
                    )
                }
            }
        }
    }
}

/**
 * One template with its operation settings. Saving is offered only when the editor reads back
 * into a template that covers the whole day; deleting only when the caller allows it (an
 * existing template that is not the last one).
 */
@Composable
fun PricingTemplateDetailScreen(
    template: BillingTemplate,
    operationSettings: DriverOperationSettings,
    isCreateMode: Boolean,
    canDelete: Boolean,
    onSave: (PricingSettingsSubmission) -> Unit,
    onDelete: () -> Unit,
) {
    // The editor is keyed by template id. Showing another template rebuilds it, but new data for
    // the same id keeps the edits in progress.
    val editor = remember(template.id) { mutableStateOf(template.toPricingSettingsEditorState(operationSettings)) }
    // The period selection resets together with the editor, so an index from another template is
    // never used.
    val editingPeriodIndex = remember(template.id) { mutableStateOf<Int?>(null) }
    // This flag is not keyed by template id, so an open dialog stays open if the template changes.
    val showTemplateSetupDialog = remember { PricingTemplateSetupDialogState() }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    // Validation runs again whenever the editor value, the template id or the settings change. Its
    // result carries the errors and, when it succeeds, the template and settings to save.
    val validation = remember(editor.value, template.id, operationSettings) {
        validatePricingSettings(editor.value, template.id, operationSettings)
    }
    // The three item contents are built outside the list from the same editor and period-index
    // state.
    val headerItem = pricingHeaderItem(editor, editingPeriodIndex)
    val toolbarItem = pricingToolbarItem(editor, validation)
    val rulesItem = pricingRulesItem(editor, editingPeriodIndex)

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(
                text = if (isCreateMode) "新增计费模板" else "编辑计费模板",
                style = MaterialTheme.typography.titleLarge,
                color = textPrimary,
                fontWeight = FontWeight.Bold,
            )
        }
        item { PricingTemplateIdentityItem(showTemplateSetupDialog, editor).invoke(this) }
        item(content = headerItem)
        item(content = toolbarItem)
        item(content = rulesItem)
        // The period editor is shown only if the index points at an existing period. An index left
        // over after a period was removed gives a null period, and the cards are hidden.
        val periodIndex = editingPeriodIndex.value
        val period = periodIndex?.let { editor.value.periods.getOrNull(it) }
        if (periodIndex != null && period != null) {
            item {
                PricingPeriodEditorCard(
                    periodIndex = periodIndex,
                    periodCount = editor.value.periods.size,
                    period = period,
                    editor = editor,
                    editingPeriodIndex = editingPeriodIndex,
                )
            }
            // The parameter fields depend on the editor's current mode and write back through an
            // update for this period.
            item { PricingPeriodParamsItem(editor.value.mode, period, UpdatePeriodAction(periodIndex, editor)).invoke(this) }
        }
        item { PricingTemplateDetailEditorItem(editor).invoke(this) }
        item {
            // Each field and switch replaces the whole editor value with a copy, which also
            // triggers validation again.
            PricingSectionCard(title = "服务设置") {
                PricingFormGroup(title = "纠偏步长") {
                    PricingFieldRow {
                        PricingField("里程(公里)", editor.value.mileageCorrectionStepKm, { editor.value = editor.value.copy(mileageCorrectionStepKm = it) }, Modifier.weight(1f))
                        PricingField("等待(分钟)", editor.value.waitingCorrectionStepMinutes, { editor.value = editor.value.copy(waitingCorrectionStepMinutes = it) }, Modifier.weight(1f))
                        PricingField("服务(分钟)", editor.value.serviceAdvanceStepMinutes, { editor.value = editor.value.copy(serviceAdvanceStepMinutes = it) }, Modifier.weight(1f))
                    }
                }
                PricingSwitchLine("默认开启服务录音", editor.value.recordingEnabledByDefault) {
                    editor.value = editor.value.copy(recordingEnabledByDefault = it)
                }
                PricingSwitchLine("语音播报", editor.value.voiceBroadcastEnabled) {
                    editor.value = editor.value.copy(voiceBroadcastEnabled = it)
                }
            }
        }
        // Saving is enabled only with no errors. The click still checks that both the template and
        // the settings were produced before calling onSave.
        item {
            PrimaryActionButton(
                text = if (isCreateMode) "保存新模板" else "保存修改",
                modifier = Modifier.fillMaxWidth(),
                enabled = validation.errors.isEmpty(),
                onClick = {
                    val savedTemplate = validation.template
                    val savedSettings = validation.operationSettings
                    if (savedTemplate != null && savedSettings != null) {
                        onSave(PricingSettingsSubmission(template = savedTemplate, operationSettings = savedSettings))
                    }
                },
            )
        }
        // Deletion goes through a confirmation dialog, and onDelete is called only after it is
        // confirmed.
        if (canDelete) {
            item {
                SecondaryActionButton(
                    text = "删除模板",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { showDeleteConfirm.value = true },
                )
            }
        }
    }

    if (showTemplateSetupDialog.value) {
        PricingTemplateSetupDialog(editor = editor, onDismiss = { showTemplateSetupDialog.value = false })
    }
    if (showDeleteConfirm.value) {
        // The message names the template as passed in, not the name being edited.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = false },
            title = { Text("删除模板") },
            text = { Text("删除后不可恢复，确定删除“${template.name}”？") },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirm.value = false
                    onDelete()
                }) { Text("删除") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm.value = false }) { Text("取消") }
            },
        )
    }
}

/**
 * The period being edited: its name, time window and place in the list.
 */
@Composable
private fun PricingPeriodEditorCard(
    periodIndex: Int,
    periodCount: Int,
    period: PricingPeriodEditorState,
    editor: androidx.compose.runtime.MutableState<PricingSettingsEditorState>,
    editingPeriodIndex: androidx.compose.runtime.MutableState<Int?>,
) {
    // update applies a transform to the period at this index within the editor.
    val update = UpdatePeriodAction(periodIndex, editor)
    // Periods are numbered from 1 in the title: index 0 is shown as period 1.
    PricingSectionCard(title = "编辑时段 ${periodIndex + 1}") {
        PricingField("时段名称", period.label, { value -> update { it.copy(label = value) } })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only the end time may be set to the end of the day; the start time may not.
            PricingPeriodTimeField(
                label = "开始时间",
                value = period.startTime,
                allowEndOfDay = false,
                modifier = Modifier.weight(1f),
            ) { value -> update { it.copy(startTime = value) } }
            PricingPeriodTimeField(
                label = "结束时间",
                value = period.endTime,
                allowEndOfDay = true,
                modifier = Modifier.weight(1f),
            ) { value -> update { it.copy(endTime = value) } }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Move up is disabled for the first period and move down for the last. Delete needs at
            // least two periods, and done clears the editing index.
            CompactActionButton(text = "上移", enabled = periodIndex > 0, onClick = MovePeriodUpAction(periodIndex, editor, editingPeriodIndex))
            CompactActionButton(text = "下移", enabled = periodIndex < periodCount - 1, onClick = MovePeriodDownAction(periodIndex, editor, editingPeriodIndex))
            CompactActionButton(text = "删除", enabled = periodCount > 1, onClick = RemovePeriodAction(periodIndex, editor, editingPeriodIndex))
            CompactActionButton(text = "完成", onClick = ClearEditingPeriodAction(editingPeriodIndex))
        }
    }
}

@Composable
private fun PricingSwitchLine(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, style = MaterialTheme.typography.bodyMedium, color = textPrimary)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * Name, billing mode and journey-proof rule of the template.
 */
@Composable
private fun PricingTemplateSetupDialog(
    editor: androidx.compose.runtime.MutableState<PricingSettingsEditorState>,
    onDismiss: () -> Unit,
) {
    // Changes apply to the editor immediately. The confirm button and dismissing the dialog both
    // just close it without reverting anything.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("模板设置") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                DriverOutlinedField(
                    value = editor.value.templateName,
                    onValueChange = { editor.value = editor.value.copy(templateName = it) },
                    label = "模板名称",
                )
                Text("计费方式", style = MaterialTheme.typography.labelLarge, color = textMuted)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The button for the editor's current mode is drawn filled.
                    BillingTemplateMode.entries.forEach { mode ->
                        CompactActionButton(
                            text = mode.label,
                            filled = editor.value.mode == mode,
                            onClick = { editor.value = editor.value.copy(mode = mode) },
                        )
                    }
                }
                Text("行程取证", style = MaterialTheme.typography.labelLarge, color = textMuted)
                // Each requirement is a clickable row. The selected one is shown in the brand
                // color and semibold, with its summary below the label.
                JourneyProofRequirement.entries.forEach { requirement ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { editor.value = editor.value.copy(journeyProofRequirement = requirement) }
                            .padding(vertical = 4.dp),
                    ) {
                        Text(
                            text = requirement.label,
                            style = MaterialTheme.typography.bodyMedium,
                            color = if (editor.value.journeyProofRequirement == requirement) brandPrimaryDeep else textPrimary,
                            fontWeight = if (editor.value.journeyProofRequirement == requirement) FontWeight.SemiBold else FontWeight.Normal,
                        )
                        Text(requirement.summary, style = MaterialTheme.typography.bodySmall, color = textMuted)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("完成") }
        },
    )
}
