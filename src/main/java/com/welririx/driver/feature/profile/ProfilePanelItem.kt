/*
 * Renders the account's profile panel as a lazy-list item, wrapped in the shared panel card
 * container.
 */
package com.welririx.driver.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.components.PanelCard

internal class ProfilePanelItem(
  private val account: DriverAccount,
) {
  @Composable
  fun LazyItemScope.Content() {
    PanelCard {
      ProfilePanelCard(account)
    }
  }
}
