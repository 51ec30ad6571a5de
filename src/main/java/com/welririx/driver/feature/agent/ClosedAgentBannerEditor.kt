/*
 * Builds the banner editor: a preview card, a pick and clear action row, and an address field, all
 * fed the same bannerUrl. While submitting, every control is disabled; clearing and typing both
 * report through onBannerChange.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.components.DriverRemoteImageCard

@Composable
internal fun ClosedAgentBannerEditor(
    bannerUrl: String,
    hasBanner: Boolean,
    submitting: Boolean,
    onPickBanner: () -> Unit,
    onBannerChange: (String) -> Unit
) {
    DriverRemoteImageCard(
        imageUrl = bannerUrl.ifBlank { null },
        contentDescription = "代理广告图",
        modifier = Modifier
            .fillMaxWidth()
            .height(156.dp),
        placeholderText = "当前未上传广告图片"
    )
    ClosedAgentActionRow(
        actionText = if (submitting) "上传中..." else "选择图片",
        actionEnabled = !submitting,
        onAction = onPickBanner,
        secondaryActionText = if (hasBanner) "清空图片" else null,
        secondaryActionEnabled = !submitting,
        onSecondaryAction = remember(onBannerChange) { ClosedAgentBannerClearAction(onBannerChange) }
    )
    ClosedAgentTextField(
        label = "图片地址",
        value = bannerUrl,
        onValueChange = onBannerChange,
        enabled = !submitting,
        singleLine = true,
        supporting = if (hasBanner) {
            "已设置图片，可直接提交审核。"
        } else {
            "可上传图片，也可直接粘贴图片地址。"
        }
    )
}
