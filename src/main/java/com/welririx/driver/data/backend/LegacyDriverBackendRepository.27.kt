package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAgentMode
import com.welririx.driver.app.DriverAppVariant

/**
 * Its only member is the private DriverAgentState. That state's defaults describe a standard
 * driver with no effective agent, management off, no allowed cities, policy version 0, and the
 * member center and insurance card shown.
 */
class LegacyDriverBackendRepository {

    // Driver agent state, with its agent, policy and member display settings.
    private data class DriverAgentState(
        val appVariant: DriverAppVariant = DriverAppVariant.Standard,
        val agentMode: DriverAgentMode = DriverAgentMode.Standard,
        val effectiveAgentId: Long? = null,
        val effectiveAgentName: String? = null,
        val effectiveAgentCode: String? = null,
        val isAgentManager: Boolean = false,
        val policyManageEnabled: Boolean = false,
        val memberManageEnabled: Boolean = false,
        val allowedCities: List<String> = emptyList(),
        val policyTitle: String? = null,
        val policyContent: String? = null,
        val policyBannerUrl: String? = null,
        val policyVersion: Long = 0L,
        val policyNeedAcknowledge: Boolean = false,
        val memberCenterVisible: Boolean = true,
        val memberInsuranceCardVisible: Boolean = true,
        val memberSalesMode: Int = 2,
        val memberContactText: String? = null,
    )

}
