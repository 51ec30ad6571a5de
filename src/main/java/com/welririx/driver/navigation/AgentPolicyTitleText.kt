package com.welririx.driver.navigation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount

internal class AgentPolicyTitleText(
    private val driverAccount: MutableState<DriverAccount>
) {

    /**
     * Reading .value during composition makes the title recompose whenever driverAccount is
     * replaced.
     */
    @Composable
    operator fun invoke() {
        // Falls back to the default title when the account has none.
        Text(text = driverAccount.value.agentPolicyTitle ?: "代理政策")
    }

}
