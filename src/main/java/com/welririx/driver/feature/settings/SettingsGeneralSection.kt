/*
 * Renders the general operation settings as four switch rows, a template entry row and a numeric
 * auto-screen-off field, with dividers between them. Row values are read from operationSettings
 * and changes are forwarded through the matching callbacks, so the caller owns persistence and
 * supplies the updated settings. The minutes field works differently: its text lives in a
 * caller-provided MutableState, which this code writes directly on each edit before any number is
 * forwarded.
 */
package com.welririx.driver.feature.settings

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.material.icons.outlined.SettingsInputComponent
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType

import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.HistoryOrderDetailTemplate
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.theme.dividerColor

@Composable
internal fun SettingsGeneralSection(
    operationSettings: DriverOperationSettings,
    onToggleVoiceBroadcast: (Boolean) -> Unit,
    onToggleSkipToPickupForSelfCreatedOrders: (Boolean) -> Unit,
    onToggleDefaultCreateOrderSmsStart: (Boolean) -> Unit,
    onToggleDefaultCreateOrderSmsEnd: (Boolean) -> Unit,
    onUpdateHistoryOrderDetailTemplate: (HistoryOrderDetailTemplate) -> Unit,
    serviceAutoScreenOffMinutesTextState: MutableState<String>,
    onUpdateServiceAutoScreenOffMinutes: (Int) -> Unit,
) {
    // The shown state follows operationSettings, and toggling only forwards the new Boolean to the
    // callback. This code keeps no local copy.
    SettingsSwitchRow(
        title = "语音提示",
        subtitle = null,
        checked = operationSettings.voiceBroadcastEnabled,
        icon = Icons.Outlined.RecordVoiceOver,
        onCheckedChange = onToggleVoiceBroadcast,
    )
    // Every row is separated by the same themed divider, so adding a row means adding a divider
    // before it.
    HorizontalDivider(color = dividerColor)
    SettingsSwitchRow(
        title = "自建单跳过预约地",
        subtitle = null,
        checked = operationSettings.skipToPickupForSelfCreatedOrders,
        icon = Icons.Outlined.Tune,
        onCheckedChange = onToggleSkipToPickupForSelfCreatedOrders,
    )
    HorizontalDivider(color = dividerColor)
    // The start and end SMS switches share the Notifications icon and differ only in the flag they
    // read and the callback they call.
    SettingsSwitchRow(
        title = "默认开始前短信",
        subtitle = null,
        checked = operationSettings.defaultCreateOrderSmsStartEnabled,
        icon = Icons.Outlined.Notifications,
        onCheckedChange = onToggleDefaultCreateOrderSmsStart,
    )
    HorizontalDivider(color = dividerColor)
    SettingsSwitchRow(
        title = "默认结束后短信",
        subtitle = null,
        checked = operationSettings.defaultCreateOrderSmsEndEnabled,
        icon = Icons.Outlined.Notifications,
        onCheckedChange = onToggleDefaultCreateOrderSmsEnd,
    )
    HorizontalDivider(color = dividerColor)
    // Flips between the two templates through ToggleHistoryOrderDetailTemplate, which reads the
    // current one from operationSettings at click time.
    SettingsEntryRow(
        title = "历史订单详情",
        subtitle = null,
        value = operationSettings.historyOrderDetailTemplate.label,
        icon = Icons.Outlined.SettingsInputComponent,
        onClick = ToggleHistoryOrderDetailTemplate(operationSettings, onUpdateHistoryOrderDetailTemplate),
    )
    HorizontalDivider(color = dividerColor)
    // Text and forwarded number can differ. Typing "1a5" stores "15" and pushes 15, and "007"
    // stays as typed but pushes 7. Clearing the field stores "" and pushes nothing. A run of
    // digits beyond Int range, such as "9999999999", is kept as text while the last pushed number
    // remains. Zero is a valid value, and the supporting text describes it as never turning the
    // screen off.
    DriverOutlinedField(
        label = "开始服务后自动熄屏(分钟)",
        value = serviceAutoScreenOffMinutesTextState.value,
        onValueChange = { value ->
            // Keep only digits in the field and push a parsed value once it is a valid number.
            val digits = value.filter { it.isDigit() }
            serviceAutoScreenOffMinutesTextState.value = digits
            digits.toIntOrNull()?.let(onUpdateServiceAutoScreenOffMinutes)
        },
        placeholder = "0",
        supportingText = "0 表示一直不自动熄屏。",
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        leadingIcon = {
            Icon(imageVector = Icons.Outlined.Timer, contentDescription = null)
        },
    )
}
