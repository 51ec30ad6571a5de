package com.welririx.driver.data.backend

import com.welririx.driver.app.MembershipTier
import org.json.JSONArray
import org.json.JSONObject

class LegacyDriverBackendRepository {

    internal fun JSONArray.toDriverBackendMemberPackages(packageId: Long, packageName: String): List<DriverBackendMemberPackage> {
        return toJsonObjectList().mapNotNull { json ->
            val memberTypeId = json.optLongOrNull("id") ?: return@mapNotNull null
            val memberDays = json.optStringOrBlank("memberDays").toIntOrNull() ?: 0
            val packageLabel = packageName.takeIf { memberDays > 0 }?.let { "$it ${memberDays}天" } ?: packageName
            DriverBackendMemberPackage(
                packageId = packageId,
                packageName = packageLabel,
                memberTypeId = memberTypeId,
                memberDays = json.optStringOrBlank("memberDays").toIntOrNull() ?: 0,
                serviceContent = json.optStringOrBlank("serviceContent"),
                favourDesc = json.optStringOrBlank("favourDesc"),
                amountYuan = json.optNumber("ktMoney")
                    ?: json.optNumber("ktPrice")
                    ?: json.optNumber("iosKtMoney")
                    ?: 0.0,
                tier = resolveMembershipTier(
                    packageName,
                    json.optStringOrBlank("memberPackageName", "memberName"),
                    when (packageId) {
                        2L -> "钻石会员"
                        3L -> "至尊会员"
                        4L -> "尊享会员"
                        else -> ""
                    }
                )
            )
        }
    }

    private fun JSONArray.toDriverBackendAgentMemberPackages(): List<DriverBackendMemberPackage> {
        return toJsonObjectList().mapNotNull { json ->
            val memberTypeId = json.optLongOrNull("memberTypeId") ?: return@mapNotNull null
            val packageId = json.optLongOrNull("packageId") ?: memberTypeId
            val packageName = json.optStringOrBlank("packageName").ifBlank { "会员套餐" }
            DriverBackendMemberPackage(
                packageId = packageId,
                packageName = packageName,
                memberTypeId = memberTypeId,
                memberDays = json.optInt("memberDays", 0),
                serviceContent = json.optStringOrBlank("serviceContent"),
                favourDesc = json.optStringOrBlank("favourDesc"),
                amountYuan = json.optNumber("amountYuan") ?: 0.0,
                tier = json.optStringOrBlank("tier").let { tierValue ->
                    when {
                        tierValue.equals("Supreme", true) -> MembershipTier.Supreme
                        tierValue.equals("Diamond", true) -> MembershipTier.Diamond
                        else -> resolveMembershipTier(tierValue, packageName)
                    }
                }
            )
        }.sortedWith(
            compareBy<DriverBackendMemberPackage> { it.memberDays }.thenBy { it.amountYuan }
        )
    }

    private fun JSONArray.toDriverBackendMessages(): List<DriverBackendMessage> {
        return toJsonObjectList().map { it.toDriverBackendMessage() }
    }

    private fun JSONArray.toDriverBackendNotices(): List<DriverBackendNotice> {
        return toJsonObjectList().map { it.toDriverBackendNotice() }
    }

    private fun JSONArray.toDriverBackendProblemCategories(): List<DriverBackendProblemCategory> {
        return toJsonObjectList().mapNotNull { json ->
            DriverBackendProblemCategory(
                id = json.optLongOrNull("id") ?: return@mapNotNull null,
                name = json.optStringOrBlank("name").ifBlank { "常见问题" }
            )
        }
    }

    private fun JSONArray.toDriverBackendProblems(): List<DriverBackendProblem> {
        return toJsonObjectList().mapNotNull { json ->
            DriverBackendProblem(
                id = json.optLongOrNull("id") ?: return@mapNotNull null,
                typeId = json.optLongOrNull("typeId") ?: 0L,
                typeName = json.optStringOrBlank("typeName").ifBlank { "常见问题" },
                title = json.optStringOrBlank("title").ifBlank { "问题说明" },
                content = json.optStringOrBlank("content").ifBlank { "暂无内容" },
                createTime = json.optStringOrBlank("createTime").toListDateTimeLabel()
            )
        }
    }

    private fun JSONArray.toDriverBackendLearningResources(): List<DriverBackendLearningResource> {
        return toJsonObjectList().mapNotNull { json ->
            DriverBackendLearningResource(
                id = json.optLongOrNull("id") ?: return@mapNotNull null,
                type = json.optInt("type", 4),
                title = json.optStringOrBlank("title").ifBlank { "学习资料" },
                content = json.optStringOrBlank("content").ifBlank { "暂无内容" },
                nums = json.optInt("nums", 0),
                extension = json.optStringOrBlank("extension").ifBlank { "--" },
                fileSize = json.optStringOrBlank("fileSize").ifBlank { "--" },
                createTime = json.optStringOrBlank("createTime").toListDateTimeLabel()
            )
        }
    }

    private fun JSONObject.toDriverBackendPromoteBanner(): DriverBackendPromoteBanner {
        return DriverBackendPromoteBanner(
            title = optStringOrBlank("title", "name", "contentTitle").ifBlank { "平台活动" },
            content = optStringOrBlank("content", "noticeContent").ifBlank { "关注平台最新活动与司机运营通知" },
            imageUrl = optStringOrBlank("photo", "image", "banner").takeUnlessBlank()
        )
    }

    private fun JSONObject.toDriverBackendPromotionCode(): DriverBackendPromotionCode {
        return DriverBackendPromotionCode(
            promotionCode = optStringOrBlank("promotionCode").ifBlank { "--" },
            url = optStringOrBlank("url"),
            imageUrl = optStringOrBlank("image").takeUnlessBlank()
        )
    }

    private fun JSONObject.toDriverBackendRuntimeConfig(): DriverBackendRuntimeConfig {
        // Both intervals arrive in seconds and are kept in milliseconds.
        return DriverBackendRuntimeConfig(
            orderComputePriceMillis = opt("order.compute.price")
                ?.toString()
                ?.trim()
                ?.toLongOrNull()
                ?.times(1000L),
            orderQueryMileageMillis = opt("order.query.mileage")
                ?.toString()
                ?.trim()
                ?.toLongOrNull()
                ?.times(1000L),
            shareWinGiftsText = optStringOrBlank("share.win.gifts").takeUnlessBlank()
        )
    }

    private fun JSONObject.toDriverBackendClosedAgentContext(): DriverBackendClosedAgentContext {
        val memberPlans = optJSONArray("memberPlans")?.toDriverBackendAgentMemberPackages().orEmpty()
        val notices = optJSONArray("notices")?.toDriverBackendAgentNotices().orEmpty()
        val memberSalesMode = optInt("memberSalesMode", 0)
        val agentId = optLongOrNull("agentId")?.takeIf { it > 0L }
        return DriverBackendClosedAgentContext(
            agentId = agentId,
            agentName = optStringOrBlank("agentName").ifBlank { "代理" },
            agentCode = optStringOrBlank("agentCode").takeUnlessBlank(),
            allowedCityNames = splitAgentAllowedCities(optStringOrBlank("allowedCityNames")),
            memberCenterVisible = optBooleanOrNull("memberCenterVisible")
                ?: (memberSalesMode == 2 || memberSalesMode == 3),
            memberInsuranceCardVisible = optBooleanOrNull("memberInsuranceCardVisible") ?: true,
            memberSalesMode = memberSalesMode,
            memberContactText = optStringOrBlank("memberContactText").takeUnlessBlank(),
            memberPlans = memberPlans,
            notices = notices,
            policyTitle = optStringOrBlank("policyTitle").ifBlank { "代理政策" },
            policyContent = optStringOrBlank("policyContent")
                .ifBlank { "当前代理暂未配置对外政策说明。" },
            policyBanner = optStringOrBlank("policyBanner")
                .takeUnlessBlank()
                ?.let(::normalizeBackendAssetUrl),
            policyVersion = optLongOrNull("policyVersion") ?: 0L,
            policyReviewStatus = opt("policyReviewStatus")
                ?.toString()
                ?.trim()
                ?.toIntOrNull()
                ?: 1,
            policyReviewRemark = optStringOrBlank("policyReviewRemark").takeUnlessBlank(),
            pendingPolicyTitle = optStringOrBlank("pendingPolicyTitle").takeUnlessBlank(),
            pendingPolicyContent = optStringOrBlank("pendingPolicyContent").takeUnlessBlank(),
            pendingPolicyBanner = optStringOrBlank("pendingPolicyBanner")
                .takeUnlessBlank()
                ?.let(::normalizeBackendAssetUrl),
            pendingPolicySubmittedAt = optStringOrBlank("pendingPolicySubmittedAt")
                .takeUnlessBlank()
                ?.toListDateTimeLabel(),
            policyNeedAcknowledge = optBooleanOrNull("policyNeedAcknowledge") ?: false,
            isAgentManager = optBooleanOrNull("isAgentManager") ?: false,
            policyManageEnabled = optBooleanOrNull("policyManageEnabled")
                ?: (optBooleanOrNull("isAgentManager") ?: false),
            memberManageEnabled = optBooleanOrNull("memberManageEnabled")
                ?: (optBooleanOrNull("isAgentManager") ?: false),
            memberSalesReviewStatus = opt("memberSalesReviewStatus")
                ?.toString()
                ?.trim()
                ?.toIntOrNull()
                ?: 1,
            memberSalesReviewRemark = optStringOrBlank("memberSalesReviewRemark").takeUnlessBlank(),
            pendingMemberSalesMode = opt("pendingMemberSalesMode")
                ?.toString()
                ?.trim()
                ?.toIntOrNull(),
            pendingMemberContactText = optStringOrBlank("pendingMemberContactText").takeUnlessBlank(),
            pendingMemberPlans = optJSONArray("pendingMemberPlans")
                ?.toDriverBackendAgentMemberPackages()
                .orEmpty(),
            pendingMemberSalesSubmittedAt = optStringOrBlank("pendingMemberSalesSubmittedAt")
                .takeUnlessBlank()
                ?.toListDateTimeLabel(),
            memberCount = optInt("memberCount", 0)
        )
    }

    private fun JSONArray.toDriverBackendClosedAgentMembers(): List<DriverBackendClosedAgentMember> {
        return toJsonObjectList().mapNotNull { json ->
            json.toDriverBackendClosedAgentMember()
        }
    }

}
