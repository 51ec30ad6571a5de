/*
 * Renders the settings summary card as one lazy list item, passing the account, version label and
 * document count straight through.
 */
package com.welririx.driver.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings

/** 摘要卡：展示账号、版本、语音播报开关与证件数量 */
internal class SummaryCardContent(
    private val account: DriverAccount,
    private val appVersionLabel: String,
    private val operationSettings: DriverOperationSettings,
    private val documentCount: Int,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Only the voice broadcast flag is read from operationSettings, so this card shows none of
        // its other settings.
        SettingsSummaryCard(
            account = account,
            appVersionLabel = appVersionLabel,
            voiceBroadcastEnabled = operationSettings.voiceBroadcastEnabled,
            documentCount = documentCount,
        )
    }
}
