/*
 * Bundles an agent's cities, member-center settings and plans, notices, current policy and manager
 * flags into one immutable value, with separate pending copies of the policy and member-sales
 * fields kept beside their review status and remark.
 */
package com.welririx.driver.data.backend

/**
 * Only fields with defaults may be omitted at construction; the pending fields then start null or
 * empty, and both review statuses start at 1. The generated equals and copy cover every field,
 * including the lists.
 */
data class DriverBackendClosedAgentContext(
    val agentId: Long?,
    val agentName: String,
    val agentCode: String?,
    val allowedCities: List<String>,
    val memberCenterVisible: Boolean,
    val memberInsuranceCardVisible: Boolean = true,
    val memberSalesMode: Int,
    val memberContactText: String?,
    val memberPlans: List<DriverBackendMemberPackage>,
    val notices: List<DriverBackendAgentNotice>,
    val policyTitle: String,
    val policyContent: String,
    val policyBannerUrl: String?,
    val policyVersion: Long,
    val policyReviewStatus: Int = 1,
    val policyReviewRemark: String? = null,
    val pendingPolicyTitle: String? = null,
    val pendingPolicyContent: String? = null,
    val pendingPolicyBannerUrl: String? = null,
    val pendingPolicySubmittedAtLabel: String? = null,
    val policyNeedAcknowledge: Boolean,
    val isAgentManager: Boolean,
    val policyManageEnabled: Boolean,
    val memberManageEnabled: Boolean,
    val memberSalesReviewStatus: Int = 1,
    val memberSalesReviewRemark: String? = null,
    val pendingMemberSalesMode: Int? = null,
    val pendingMemberContactText: String? = null,
    val pendingMemberPlans: List<DriverBackendMemberPackage> = emptyList(),
    val pendingMemberSalesSubmittedAtLabel: String? = null,
    val memberCount: Int,
)
