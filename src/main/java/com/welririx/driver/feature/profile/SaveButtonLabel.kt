/*
 * Row button label that shows in-progress text while the basic profile is updating, and the save
 * text otherwise.
 */
package com.welririx.driver.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SaveButtonLabel(
  private val basicProfileUpdating: Boolean,
) {
  @Composable
  fun RowScope.Content() {
    Text(if (basicProfileUpdating) "保存中..." else "保存")
  }
}
