/*
 * Extension functions over DriverAccount and its related types. They gate features by membership
 * tier, agent mode and agent sales mode, and they return updated accounts through copy instead of
 * mutating. Expiry labels are parsed by parseMembershipExpirationOrNull, which both the
 * remaining-days count and the report-order check depend on. On submit, certification moves to
 * Pending, and on approval to Approved. Once a profile is Approved, later submits and resets leave
 * it unchanged.
 */
package com.welririx.driver.app

import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The pattern needs exactly 19 characters, so the parser trims or pads labels to that length
 * before use.
 */
private val MembershipExpirationFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/**
 * Normal members get only ReportOrder, while Diamond and Supreme get every capability.
 */
fun MembershipTier.allows(capability: DriverCapability): Boolean {
    return when (this) {
        MembershipTier.Normal -> capability == DriverCapability.ReportOrder
        MembershipTier.Diamond,
        MembershipTier.Supreme,
        -> true
    }
}

/**
 * Every check must pass. The driving years must parse as an integer from 0 to 80. The ID number
 * must be 18 characters with a nonzero first digit and a final digit or X. Each of the four images
 * counts as present if its uploaded flag is set or its URL is non-blank.
 */
fun DriverCertificationProfile.hasCompleteRequiredData(): Boolean {
    val yearsValue = drivingYearsText.toIntOrNull() ?: return false
    if (realName.isBlank()) return false
    if (cityLabel.isBlank() && locationLabel.isBlank()) return false
    if (yearsValue !in 0..80) return false
    if (!emergencyContact.matches(Regex("^\\d{11}$"))) return false
    if (!idCardNumber.matches(Regex("^[1-9]\\d{16}[0-9Xx]$"))) return false
    if (!(idCardFrontUploaded || !idCardFrontUrl.isNullOrBlank())) return false
    if (!(idCardBackUploaded || !idCardBackUrl.isNullOrBlank())) return false
    if (!(driverLicenseFrontUploaded || !driverLicenseFrontUrl.isNullOrBlank())) return false
    return driverLicenseBackUploaded || !driverLicenseBackUrl.isNullOrBlank()
}

/**
 * The unnamed arguments bind by their position in the DriverAccount constructor, so their order
 * here must follow its parameter order.
 */
fun emptyDriverAccount(): DriverAccount {
    return DriverAccount(
        null,
        isLoggedIn = false,
        "",
        phoneNumber = "",
        displayName = "",
        null,
        cityName = "",
        drivingYears = 0,
        null,
        null,
        null,
        null,
        DriverAppVariant.Standard,
        DriverAgentMode.Standard,
        null,
        null,
        null,
        false,
        false,
        false,
        true,
        true,
        2,
        null,
        emptyList(),
        null,
        null,
        null,
        0L,
        false,
        membershipTier = MembershipTier.Normal,
        membershipStatus = emptyMembershipStatus(),
        emptyWalletSummary(),
        emptyDriverDashboardStats(),
        emptyList(),
        emptyList(),
        certificationProfile = DriverCertificationProfile(
            realName = "",
            idCardNumber = "",
            drivingYearsText = "",
            cityLabel = "",
            locationLabel = "",
            emergencyContact = "",
            idCardFrontUploaded = false,
            idCardBackUploaded = false,
            driverLicenseFrontUploaded = false,
            driverLicenseBackUploaded = false,
            status = CertificationStatus.Unverified,
        ),
    )
}

/**
 * Only the login flag and phone number change, and driverId and authToken are kept as they are.
 */
fun DriverAccount.login(phoneNumber: String): DriverAccount {
    return copy(
        isLoggedIn = true,
        phoneNumber = phoneNumber,
    )
}

fun DriverAccount.isClosedAgentMode(): Boolean = agentMode == DriverAgentMode.Closed

/**
 * This needs closed agent mode, the manager flag and at least one of the two management rights.
 */
fun DriverAccount.canUseClosedAgentWorkbench(): Boolean {
    return isClosedAgentMode() && isAgentManager && (canManageAgentPolicy || canManageAgentMembers)
}

fun DriverAccount.canOpenMemberCenter(): Boolean = memberCenterVisible

/**
 * Because && binds tighter than ||, this reads as Standard variant, or else closed mode without
 * workbench access.
 */
fun DriverAccount.canOpenPricingSettings(): Boolean {
    return appVariant == DriverAppVariant.Standard || isClosedAgentMode() && !canUseClosedAgentWorkbench()
}

/**
 * Outside closed mode this is always true. In closed mode, sales modes 2 and 3 allow direct
 * purchase.
 */
fun DriverAccount.supportsAgentMemberDirectPurchase(): Boolean {
    return !isClosedAgentMode() || agentMemberSalesMode == 2 || agentMemberSalesMode == 3
}

/**
 * Sales modes 1 and 3 allow contact, so mode 3 enables both purchase and contact.
 */
fun DriverAccount.supportsAgentMemberContact(): Boolean {
    return isClosedAgentMode() && (agentMemberSalesMode == 1 || agentMemberSalesMode == 3)
}

fun DriverAccount.updatePhoneNumber(phoneNumber: String): DriverAccount {
    return copy(phoneNumber = phoneNumber)
}

fun DriverAccount.logout(): DriverAccount = emptyDriverAccount()

/**
 * This is null when logged out or when driverId is null. Otherwise it joins the id and token with
 * a bar, so id 7 with token "abc" gives "7|abc".
 */
fun DriverAccount.sessionKey(): String? {
    if (!isLoggedIn) return null
    return driverId?.let { "$it|$authToken" }
}

fun DriverAccount.canUse(capability: DriverCapability): Boolean {
    return membershipTier.allows(capability)
}

fun DriverAccount.canReportOrdersAsNormalMember(): Boolean {
    return membershipTier == MembershipTier.Normal
}

/**
 * A T separator becomes a space. A 10-character date-only label gets the end-of-day time 23:59:59,
 * and longer labels are cut to 19 characters, which drops fractions and zones. Other lengths, such
 * as null or "--", and any parse failure all return null.
 */
fun parseMembershipExpirationOrNull(rawLabel: String?): LocalDateTime? {
    val normalized = rawLabel
        .orEmpty()
        .trim()
        .replace('T', ' ')
    val text = when {
        normalized.length >= 19 -> normalized.take(19)
        normalized.length == 10 -> "$normalized 23:59:59"
        else -> return null
    }
    if (text.length < 19) return null
    return runCatching {
        LocalDateTime.parse(text, MembershipExpirationFormatter)
    }.getOrNull()
}

/**
 * This returns 0 for an unparseable or already passed expiry. Otherwise days are rounded up: 1
 * second left gives (1+86399)/86400 = 1, 86400 seconds gives 1, and 86401 gives 2.
 */
fun calculateMembershipRemainingDays(expirationLabel: String?, now: LocalDateTime = LocalDateTime.now()): Int {
    val expiresAt = parseMembershipExpirationOrNull(expirationLabel) ?: return 0
    if (!now.isBefore(expiresAt)) return 0
    val duration = Duration.between(now, expiresAt)
    // Any partial second or partial day counts as a whole one.
    val totalSeconds = duration.seconds + if (duration.nano > 0) 1L else 0L
    // The count is capped at Int.MAX_VALUE before the conversion so that it cannot wrap negative.
    return ((totalSeconds + 86399L) / 86400L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
}

/**
 * When the label does not parse, the stored remainingDays decides. When it does parse, the expiry
 * must still be strictly in the future.
 */
fun DriverAccount.canCreateReportOrder(now: LocalDateTime = LocalDateTime.now()): Boolean {
    if (!membershipTier.allows(DriverCapability.ReportOrder)) return false
    val expiresAt = parseMembershipExpirationOrNull(membershipStatus.expiresAtLabel)
        ?: return membershipStatus.remainingDays > 0
    return now.isBefore(expiresAt)
}

/**
 * A downgrade to Normal sets the label to "--", which the parser reads as null, and sets
 * remainingDays to 0. Paid tiers go through rechargeMembership at the tier's price.
 */
fun DriverAccount.updateMembership(tier: MembershipTier): DriverAccount {
    if (tier == MembershipTier.Normal) {
        return copy(
            membershipTier = MembershipTier.Normal,
            membershipStatus = membershipStatus.copy(
                expiresAtLabel = "--",
                remainingDays = 0,
            ),
        )
    }
    return rechargeMembership(tier, tier.rechargePriceYuan())
}

/**
 * Approved or incomplete submissions return the account unchanged. Otherwise a non-blank name, a
 * non-blank city and numeric years overwrite the account fields, and the profile becomes Pending
 * with any rejection reason cleared.
 */
fun DriverAccount.submitCertification(profile: DriverCertificationProfile): DriverAccount {
    if (certificationProfile.status == CertificationStatus.Approved) {
        return this
    }
    if (!profile.hasCompleteRequiredData()) {
        return this
    }
    return copy(
        displayName = profile.realName.ifBlank { displayName },
        cityName = profile.cityLabel.ifBlank { cityName },
        drivingYears = profile.drivingYearsText.toIntOrNull() ?: drivingYears,
        certificationProfile = profile.copy(
            status = CertificationStatus.Pending,
            rejectionReason = null,
        ),
    )
}

/**
 * Only the status goes back to Unverified, and the entered profile fields stay as a draft.
 */
fun DriverAccount.resetCertificationDraft(): DriverAccount {
    if (certificationProfile.status == CertificationStatus.Approved) {
        return this
    }
    return copy(
        certificationProfile = certificationProfile.copy(
            status = CertificationStatus.Unverified,
        ),
    )
}

/**
 * This runs no status or completeness check. It copies fields the same way submitCertification
 * does and marks the profile Approved.
 */
fun DriverAccount.approveCertification(): DriverAccount {
    return copy(
        displayName = certificationProfile.realName.ifBlank { displayName },
        cityName = certificationProfile.cityLabel.ifBlank { cityName },
        drivingYears = certificationProfile.drivingYearsText.toIntOrNull() ?: drivingYears,
        certificationProfile = certificationProfile.copy(
            rejectionReason = null,
            status = CertificationStatus.Approved,
        ),
    )
}
