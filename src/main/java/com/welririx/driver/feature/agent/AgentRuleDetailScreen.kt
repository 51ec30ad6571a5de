/*
 * Renders a scrollable page that explains an invite campaign's rules. A header card is built from
 * the optional campaign, followed by up to three text sections for rule text, bonus text and share
 * copy, each added only when its text is non-blank. When all three are blank, a single empty-state
 * item takes their place. Every section goes through AgentRuleDetailSection, which uses
 * looksLikeHtml to choose between HTML rendering and plain text. The page keeps no state, so what
 * it shows depends only on the three parameters.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welririx.driver.data.backend.DriverBackendInviteCampaign
import com.welririx.driver.ui.components.DriverHtmlText
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary
import com.welririx.driver.ui.theme.TextSecondary

@Composable
fun AgentRuleDetailScreen(
    campaign: DriverBackendInviteCampaign?,
    bonusRuleText: String,
    shareCopy: String?
) {
    // A null campaign and a null or blank ruleText both give false. The three flags are computed
    // once and used both to add the section items and to decide on the empty state.
    val hasRules = !campaign?.ruleText.isNullOrBlank()
    val hasBonus = bonusRuleText.isNotBlank()
    val hasShareCopy = !shareCopy.isNullOrBlank()

    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            PanelCard {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(BrandAccent.copy(alpha = 0.20f), SurfaceStrong)
                            ),
                            shape = RoundedCornerShape(24.dp)
                        )
                        .padding(18.dp)
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // ifBlank { null } turns a blank value into null so the elvis operator
                        // supplies the fixed fallback. For example, an activityType of "  " shows
                        // the default chip label. The title and subtitle below follow the same
                        // rule.
                        StatusChip(
                            text = campaign?.activityType?.ifBlank { null } ?: "邀请规则",
                            containerColor = BrandAccent.copy(alpha = 0.16f),
                            contentColor = BrandPrimaryDeep
                        )
                        Text(
                            text = campaign?.title?.ifBlank { null } ?: "代理邀请规则",
                            style = MaterialTheme.typography.headlineSmall,
                            color = TextPrimary,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            text = campaign?.subtitle?.ifBlank { null } ?: "这里集中展示活动规则、返佣说明和分享文案。",
                            style = MaterialTheme.typography.bodySmall,
                            color = TextSecondary
                        )
                        // Builds an optional meta line. The area gets a prefix, the period is used
                        // as is, blank parts are dropped, and the rest are joined with " · ". Area
                        // "East" and period "Week 3" give "区域：East · Week 3". If both are missing,
                        // the joined string is empty, so takeIf returns null and no Text is
                        // emitted.
                        listOfNotNull(
                            campaign?.areaName?.takeIf { it.isNotBlank() }?.let { "区域：$it" },
                            campaign?.periodLabel?.takeIf { it.isNotBlank() }
                        ).joinToString(" · ").takeIf { it.isNotBlank() }?.let { summary ->
                            Text(
                                text = summary,
                                style = MaterialTheme.typography.labelMedium,
                                color = TextMuted
                            )
                        }
                    }
                }
            }
        }

        if (hasRules) {
            item {
                // hasRules already guarantees that ruleText is non-blank here. orEmpty only turns
                // the nullable chain into the non-null String the section expects.
                AgentRuleDetailSection(
                    title = "活动规则",
                    subtitle = "展示当前活动说明，方便查看邀请和返佣规则。",
                    content = campaign?.ruleText.orEmpty()
                )
            }
        }

        if (hasBonus) {
            item {
                AgentRuleDetailSection(
                    title = "返佣说明",
                    subtitle = "这里展示代理层级、达标条件之外的补充说明。",
                    content = bonusRuleText
                )
            }
        }

        if (hasShareCopy) {
            item {
                AgentRuleDetailSection(
                    title = "分享文案",
                    subtitle = "这里展示当前分享文案，可直接用于邀请司机。",
                    content = shareCopy.orEmpty()
                )
            }
        }

        // The empty state appears only when all three flags are false. The header card above is
        // shown in every case.
        if (!hasRules && !hasBonus && !hasShareCopy) {
            item {
                AgentEmptyState(
                    title = "暂无邀请规则说明",
                    subtitle = "当前账号没有返回活动、返佣或分享文案说明，请稍后刷新再看。"
                )
            }
        }
    }
}

/**
 * Draws one titled card whose body is a tinted rounded box. Content passes to DriverHtmlText only
 * when looksLikeHtml accepts it. Otherwise it is shown through Text exactly as written, so
 * markup-free text with stray symbols is not parsed.
 */
@Composable
private fun AgentRuleDetailSection(
    title: String,
    subtitle: String,
    content: String
) {
    PanelCard {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SectionHeader(title = title, subtitle = subtitle)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SurfaceBase.copy(alpha = 0.96f), RoundedCornerShape(20.dp))
                    .padding(16.dp)
            ) {
                if (content.looksLikeHtml()) {
                    DriverHtmlText(
                        html = content,
                        color = TextPrimary,
                        fontSizeSp = 14f
                    )
                } else {
                    Text(
                        text = content,
                        style = MaterialTheme.typography.bodyMedium,
                        color = TextPrimary
                    )
                }
            }
        }
    }
}

/**
 * Treats text as HTML when it contains both '<' and '>' and at least one "<...>" run with no '>'
 * inside. The cheap contains checks let the regex run only when both brackets exist. "<p>Hi</p>"
 * gives true and "a > b" gives false. "1 < 2 > 0" also gives true, because any characters between
 * the brackets count as a tag.
 */
private fun String.looksLikeHtml(): Boolean {
    val value = trim()
    return value.contains('<') && value.contains('>') && value.contains(Regex("<[^>]+>"))
}
