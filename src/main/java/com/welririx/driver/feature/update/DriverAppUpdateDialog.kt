/*
 * Shows a modal update prompt whose confirm button, title and extra body text are all chosen by
 * the stage value passed in. The dialog keeps no state of its own, so the caller owns the stage,
 * progress and status message and must move the stage on when the callbacks fire. Forced upgrades,
 * and any stage during a download, block closing the dialog both by the system dismiss request and
 * by hiding the later button.
 */
package com.welririx.driver.feature.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.ui.components.DriverHtmlText
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

@Composable
fun DriverAppUpdateDialog(
    currentVersionLabel: String,
    upgradeInfo: DriverBackendAppUpgrade,
    stage: DriverAppUpdateDialogStage,
    progressPercent: Int?,
    statusMessage: String?,
    statusIsError: Boolean,
    onDismiss: (() -> Unit)?,
    onStartDownload: () -> Unit,
    onInstall: () -> Unit,
    onOpenInstallPermission: () -> Unit,
    onRetryDownload: () -> Unit
) {
    // For example, force=false with stage Failed allows dismissal, force=true never does in any
    // stage, and Downloading blocks it even for an optional upgrade.
    val dismissAllowed = !upgradeInfo.force && stage != DriverAppUpdateDialogStage.Downloading
    AlertDialog(
        onDismissRequest = {
            if (dismissAllowed) {
                // The dismiss request from a back press or an outside tap is ignored unless
                // dismissal is allowed, and a null onDismiss turns it into a no-op as well.
                onDismiss?.invoke()
            }
        },
        confirmButton = {
            when (stage) {
                DriverAppUpdateDialogStage.Available -> TextButton(onClick = onStartDownload) { Text("立即更新") }
                // The click handler is empty, so the button only labels the state while the caller
                // feeds in progress.
                DriverAppUpdateDialogStage.Downloading -> TextButton(onClick = {}) { Text("下载中...") }
                DriverAppUpdateDialogStage.Downloaded -> TextButton(onClick = onInstall) { Text("立即安装") }
                DriverAppUpdateDialogStage.PermissionRequired -> TextButton(onClick = onOpenInstallPermission) { Text("去授权") }
                DriverAppUpdateDialogStage.Failed -> TextButton(onClick = onRetryDownload) { Text("重试下载") }
            }
        },
        dismissButton = {
            if (dismissAllowed && onDismiss != null) {
                // The later button needs both an allowed dismissal and a non-null callback, so
                // passing null hides it even for an optional upgrade.
                TextButton(onClick = onDismiss) { Text("稍后") }
            }
        },
        title = {
            Text(
                when (stage) {
                    // Only the Available and Downloading titles include the edition number.
                    DriverAppUpdateDialogStage.Available -> "发现新版本 ${upgradeInfo.editionNo}"
                    DriverAppUpdateDialogStage.Downloading -> "正在下载 ${upgradeInfo.editionNo}"
                    DriverAppUpdateDialogStage.Downloaded -> "安装包已准备完成"
                    DriverAppUpdateDialogStage.PermissionRequired -> "允许安装更新"
                    DriverAppUpdateDialogStage.Failed -> "更新失败"
                }
            )
        },
        text = {
            val message = statusMessage?.takeIf { it.isNotBlank() }
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "当前版本 $currentVersionLabel",
                    style = MaterialTheme.typography.bodySmall,
                    color = textMuted
                )
                // The upgrade content is rendered as HTML, and a blank value falls back to a fixed
                // default notice.
                DriverHtmlText(
                    html = upgradeInfo.content.ifBlank { "发现新版本，请尽快升级后继续使用。" },
                    fontSizeSp = 14f,
                    color = textPrimary
                )
                // Available and Failed add nothing in this block, so they show only the version
                // line, the content and any status message.
                when (stage) {
                    DriverAppUpdateDialogStage.Downloading -> {
                        // A null percent draws as 0, and values are clamped before scaling, so 42
                        // gives 0.42, 150 gives 1.0 and -5 gives 0.
                        LinearProgressIndicator(
                            progress = { (progressPercent ?: 0).coerceIn(0, 100) / 100f },
                            modifier = Modifier.fillMaxWidth()
                        )
                        // A null percent shows a preparing message here instead of a number.
                        Text(
                            text = if (progressPercent == null) "正在准备安装包..." else "已下载 ${progressPercent}%",
                            style = MaterialTheme.typography.bodySmall,
                            color = textMuted
                        )
                    }
                    DriverAppUpdateDialogStage.Downloaded -> {
                        Text(
                            text = "安装包已下载完成，点击“立即安装”继续。",
                            style = MaterialTheme.typography.bodySmall,
                            color = textMuted
                        )
                    }
                    DriverAppUpdateDialogStage.PermissionRequired -> {
                        Text(
                            text = "请先允许当前应用安装更新包，授权后会自动回到安装流程。",
                            style = MaterialTheme.typography.bodySmall,
                            color = textMuted
                        )
                    }
                    else -> Unit
                }
                // A status message that is blank or only whitespace is treated as absent, and when
                // shown it uses the danger color only if statusIsError is set.
                if (message != null) {
                    Text(
                        text = message,
                        style = MaterialTheme.typography.bodySmall,
                        color = if (statusIsError) dangerColor else textMuted,
                        modifier = Modifier.padding(top = 2.dp)
                    )
                }
            }
        }
    )
}
