/*
 * Holds two shared composable lambdas for lazy list items in the settlement feature: a muted
 * prompt asking for extra fees paid by the user, and a fee-details section header.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.theme.textMuted

object ComposableSingletonsSettlementScreenKt {

  /**
   * The prompt is inset 12 dp on each side and drawn in textMuted with the titleSmall style.
   */
  @JvmField
  var lambda_1: @Composable LazyItemScope.() -> Unit = {
    Text(
      "填写您自己垫付的额外费用",
      modifier = Modifier
        .padding(horizontal = 12.dp),
      color = textMuted,
      style = MaterialTheme.typography.titleSmall,
    )
  }

  @JvmField
  var lambda_2: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("费用详情")
  }
}
