/*
 * Draws the sign-in screen's brand header and a row of startup step pills. DriverAuthBrandHeader
 * places DriverAuthBrandIcon beside a title, a subtitle and an optional caption, and the icon can
 * pulse gently. StartupCheckStepper keeps a saved active index that a coroutine advances while
 * isLoading is true. It maps each step's position, the loading flag and hasBlockingUpgrade to a
 * StartupStepState. StartupStepPill turns that state into colors and a status label, so the
 * stepper only chooses states and the pill owns all styling.
 */
package com.welririx.driver.feature.auth

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welririx.driver.R
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.DividerColor
import com.welririx.driver.ui.theme.InfoColor
import com.welririx.driver.ui.theme.SuccessColor
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary
import com.welririx.driver.ui.theme.WarningColor

import kotlinx.coroutines.delay

@Composable
internal fun DriverAuthBrandHeader(
    title: String,
    subtitle: String,
    caption: String,
    modifier: Modifier = Modifier,
    animatedIcon: Boolean = false
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DriverAuthBrandIcon(animated = animatedIcon)
        // weight(1f) gives the text column the width left after the fixed-size icon and the 14dp
        // gap, so long titles wrap instead of pushing the icon out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = subtitle,
                color = BrandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            // A blank or whitespace-only caption drops the third line entirely, leaving no empty
            // text slot.
            if (caption.isNotBlank()) {
                Text(
                    text = caption,
                    color = TextMuted,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * The cycling does not track real progress. It loops while isLoading is true and settles once
 * loading ends, and the last step is marked Blocked when hasBlockingUpgrade holds.
 */
@Composable
internal fun StartupCheckStepper(
    isLoading: Boolean,
    hasBlockingUpgrade: Boolean,
    modifier: Modifier = Modifier
) {
    val steps = listOf("启动资源", "协议正文", "版本检查")
    // rememberSaveable keeps the cycling position across configuration changes, so the highlight
    // does not jump back to the first step on rotation.
    val activeIndex = rememberSaveable { mutableIntStateOf(0) }
    // The effect is keyed on isLoading, so each flip cancels the running loop and starts this
    // block again.
    LaunchedEffect(isLoading) {
        if (!isLoading) {
            // The state mapping below ignores activeIndex when not loading. Parking the index at
            // the end means that if loading restarts, the first tick wraps it to (2 + 1) % 3 = 0.
            activeIndex.intValue = steps.lastIndex
            return@LaunchedEffect
        }
        while (true) {
            delay(850)
            // The index wraps modulo the step count. With three steps it runs 0, 1, 2, 0 every 850
            // ms until the effect is cancelled.
            activeIndex.intValue = (activeIndex.intValue + 1) % steps.size
        }
    }

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        steps.forEachIndexed { index, step ->
            StartupStepPill(
                title = step,
                state = when {
                    // The Blocked case must come before the general not-loading case, otherwise a
                    // blocking upgrade would show as Done. For example, loading with activeIndex 1
                    // gives Done, Active, Pending, and finished loading with a blocking upgrade
                    // gives Done, Done, Blocked.
                    !isLoading && hasBlockingUpgrade && index == steps.lastIndex -> StartupStepState.Blocked
                    !isLoading -> StartupStepState.Done
                    index < activeIndex.intValue -> StartupStepState.Done
                    index == activeIndex.intValue -> StartupStepState.Active
                    else -> StartupStepState.Pending
                },
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * The infinite transition runs in both modes. When animated is false, both ends of the animation
 * are 1f, so the icon stays at full size.
 */
@Composable
private fun DriverAuthBrandIcon(animated: Boolean, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "auth_brand_icon")
    val scale by transition.animateFloat(
        initialValue = if (animated) 0.98f else 1f,
        targetValue = if (animated) 1.04f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "auth_brand_icon_scale"
    )

    // The 74dp tile with 8dp padding leaves 58dp inside. The 52dp tinted circle and the 46dp
    // clipped launcher image are centered within that space.
    Box(
        modifier = modifier
            .size(74.dp)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(SurfaceStrong, Color(0xFFF1F6FB))
                ),
                shape = RoundedCornerShape(24.dp)
            )
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .background(BrandAccent.copy(alpha = 0.12f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.mipmap.ic_launcher),
                contentDescription = "途护卫图标",
                modifier = Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(16.dp))
            )
        }
    }
}

/**
 * Background, dot and text colors are each picked by a separate when expression with no else
 * branch. A new state therefore needs a branch in every one of them and in the label below.
 */
@Composable
private fun StartupStepPill(title: String, state: StartupStepState, modifier: Modifier = Modifier) {
    val background = when (state) {
        StartupStepState.Done -> BrandAccent.copy(alpha = 0.18f)
        StartupStepState.Active -> Color(0xFFEAF2FA)
        StartupStepState.Blocked -> Color(0xFFF8E7E8)
        StartupStepState.Pending -> SurfaceBase
    }
    val dot = when (state) {
        StartupStepState.Done -> SuccessColor
        StartupStepState.Active -> BrandPrimaryDeep
        StartupStepState.Blocked -> WarningColor
        StartupStepState.Pending -> DividerColor
    }
    val textColor = when (state) {
        StartupStepState.Done -> TextPrimary
        StartupStepState.Active -> TextPrimary
        StartupStepState.Blocked -> WarningColor
        StartupStepState.Pending -> TextMuted
    }

    Row(
        modifier = modifier
            .background(background, RoundedCornerShape(16.dp))
            .padding(horizontal = 10.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(10.dp)
                .background(dot, CircleShape)
        )
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                text = title,
                color = textColor,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge
            )
            // Each state gets a short status label. Only the Active label uses the info color, and
            // every other state uses the muted color.
            Text(
                text = when (state) {
                    StartupStepState.Done -> "已就绪"
                    StartupStepState.Active -> "检查中"
                    StartupStepState.Blocked -> "需处理"
                    StartupStepState.Pending -> "等待中"
                },
                color = if (state == StartupStepState.Active) InfoColor else TextMuted,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
