/*
 * Holds a single value grouping a driver's login state and token, profile details, agent settings
 * and flags, membership, wallet, dashboard figures, record lists and certification profile.
 */
package com.welririx.driver.app

/**
 * As a data class, every property is a val, so an update means copy(), which keeps each field not
 * named in the call. equals and hashCode compare all properties with their own equals, including
 * the three list fields element by element. Two accounts that differ only in one record are
 * therefore unequal. The non-nullable fields need a value at construction.
 */
data class DriverAccount(
    val driverId: Long?,
    val isLoggedIn: Boolean,
    val authToken: String,
    val phoneNumber: String,
    val displayName: String,
    val avatarUrl: String?,
    val cityName: String,
    val drivingYears: Int,
    val wechatCollectionQrUrl: String?,
    val alipayCollectionQrUrl: String?,
    val promotionCodeMine: String?,
    val promotionCodeFrom: String?,
    val appVariant: DriverAppVariant,
    val agentMode: DriverAgentMode,
    val effectiveAgentId: Long?,
    val effectiveAgentName: String?,
    val effectiveAgentCode: String?,
    val isAgentManager: Boolean,
    val canManageAgentPolicy: Boolean,
    val canManageAgentMembers: Boolean,
    val memberCenterVisible: Boolean,
    val memberInsuranceCardVisible: Boolean,
    val agentMemberSalesMode: Int,
    val agentMemberContactText: String?,
    val agentAllowedCities: List<String>,
    val agentPolicyTitle: String?,
    val agentPolicyContent: String?,
    val agentPolicyBannerUrl: String?,
    val agentPolicyVersion: Long,
    val shouldAcknowledgeAgentPolicy: Boolean,
    val membershipTier: MembershipTier,
    val membershipStatus: MembershipStatus,
    val walletSummary: WalletSummary,
    val dashboardStats: DriverDashboardStats,
    val rechargeRecords: List<RechargeRecord>,
    val membershipRecords: List<RechargeRecord>,
    val certificationProfile: DriverCertificationProfile
)
