/*
 * Defines the closed set of screens in the driver app's navigation as singleton objects of one
 * sealed class, each carrying a route string, a display label and an icon. Routes are path-like
 * strings grouped by shared prefixes such as "agent-center/", "team-center/", "orders/" and
 * "pricing-settings/". Six destinations contain placeholders in braces. For each of these, the
 * nested ARG_ constants give the placeholder names used to read the values back, and createRoute
 * builds a concrete path that fills those slots. The plain route field stays the pattern form,
 * while createRoute output is the string that matches it.
 */
package com.welririx.driver.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.automirrored.outlined.ListAlt
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.AssignmentTurnedIn
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material.icons.outlined.Groups2
import androidx.compose.material.icons.outlined.HomeWork
import androidx.compose.material.icons.outlined.NoteAlt
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Policy
import androidx.compose.material.icons.outlined.QueryStats
import androidx.compose.material.icons.outlined.Route
import androidx.compose.material.icons.outlined.Security
import androidx.compose.material.icons.outlined.SettingsApplications
import androidx.compose.material.icons.outlined.TaxiAlert
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material.icons.outlined.Wallet
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Sealed with only data object subclasses, so a `when` over DriverDestination can be exhaustive
 * and equality is identity. The constructor fixes route, label and icon per object, and none of
 * them changes after construction.
 */
sealed class DriverDestination(
    val route: String,
    val label: String,
    val icon: ImageVector,
) {
    data object Workbench : DriverDestination(
        route = "workbench",
        label = "工作台",
        icon = Icons.Outlined.HomeWork,
    )

    data object GrabHall : DriverDestination(
        route = "grab-hall",
        label = "抢单大厅",
        icon = Icons.Outlined.TaxiAlert,
    )

    /**
     * Its route holds the {sendOrderId} placeholder, so the raw route is a pattern rather than a
     * path to navigate to directly.
     */
    data object GrabHallDetail : DriverDestination(
        route = "grab-hall/detail/{sendOrderId}",
        label = "抢单详情",
        icon = Icons.Outlined.TaxiAlert,
    ) {
        /**
         * Must stay identical to the name inside the braces in route, or reading the argument by
         * this key will not find it.
         */
        const val ARG_SEND_ORDER_ID = "sendOrderId"

        /**
         * Fills the single placeholder. For example, createRoute(42) yields "grab-hall/detail/42".
         * A Long cannot contain "/" or "?", so the result always has exactly one segment after
         * "detail".
         */
        fun createRoute(sendOrderId: Long): String = "grab-hall/detail/$sendOrderId"
    }

    data object Service : DriverDestination(
        route = "service",
        label = "服务中",
        icon = Icons.Outlined.Route,
    )

    /**
     * Sits under the "service/" prefix next to Service but is its own destination with no
     * arguments.
     */
    data object ServiceDestinationSearch : DriverDestination(
        route = "service/destination-search",
        label = "选择目的地",
        icon = Icons.Outlined.Place,
    )

    data object CreateOrder : DriverDestination(
        route = "create-order",
        label = "创建订单",
        icon = Icons.Outlined.NoteAlt,
    )

    data object CreateOrderWechatPending : DriverDestination(
        route = "create-order/wechat-pending",
        label = "微信开单",
        icon = Icons.Outlined.NoteAlt,
    )

    /**
     * Its route is the parent prefix of the AgentWorkbench and AgentRuleDetail routes, which are
     * separate destinations rather than nested arguments.
     */
    data object AgentCenter : DriverDestination(
        route = "agent-center",
        label = "我的钱包",
        icon = Icons.Outlined.Campaign,
    )

    data object WalletMember : DriverDestination(
        route = "wallet-member",
        label = "会员中心",
        icon = Icons.Outlined.Wallet,
    )

    data object AgentWorkbenchPricing : DriverDestination(
        route = "agent-center/pricing",
        label = "套餐价格设置",
        icon = Icons.Outlined.Wallet,
    )

    data object AgentWorkbenchPricingReview : DriverDestination(
        route = "agent-center/pricing/review",
        label = "审核记录",
        icon = Icons.Outlined.AssignmentTurnedIn,
    )

    data object AgentRuleDetail : DriverDestination(
        route = "agent-center/rules",
        label = "邀请规则",
        icon = Icons.Outlined.Campaign,
    )

    data object AgentWorkbenchMembers : DriverDestination(
        route = "agent-center/members",
        label = "司机管理",
        icon = Icons.Outlined.Groups2,
    )

    data object AgentWorkbenchNotice : DriverDestination(
        route = "agent-center/notice",
        label = "代理公告设置",
        icon = Icons.Outlined.NoteAlt,
    )

    data object AgentWorkbenchAd : DriverDestination(
        route = "agent-center/ad",
        label = "广告设置",
        icon = Icons.Outlined.Campaign,
    )

    data object TeamCenter : DriverDestination(
        route = "team-center",
        label = "小队协作",
        icon = Icons.Outlined.Groups2,
    )

    data object TeamMembers : DriverDestination(
        route = "team-center/members",
        label = "队员列表",
        icon = Icons.Outlined.Groups2,
    )

    data object TeamPending : DriverDestination(
        route = "team-center/pending",
        label = "申请审核",
        icon = Icons.Outlined.AssignmentTurnedIn,
    )

    data object CertificationProfile : DriverDestination(
        route = "certification-profile",
        label = "实名认证",
        icon = Icons.Outlined.Badge,
    )

    data object TeamPerformance : DriverDestination(
        route = "team-center/performance",
        label = "业绩列表",
        icon = Icons.Outlined.Tune,
    )

    data object TeamRanking : DriverDestination(
        route = "team-center/ranking",
        label = "小队排行",
        icon = Icons.Outlined.NoteAlt,
    )

    data object DispatchCenter : DriverDestination(
        route = "dispatch-center",
        label = "派单中心",
        icon = Icons.Outlined.TaxiAlert,
    )

    /**
     * Two path placeholders in a fixed order: the order id first, then source.
     */
    data object DispatchDetail : DriverDestination(
        route = "dispatch-center/detail/{sendOrderId}/{source}",
        label = "派单详情",
        icon = Icons.Outlined.TaxiAlert,
    ) {
        // Both constants must match the brace names in route exactly.
        const val ARG_SEND_ORDER_ID = "sendOrderId"
        const val ARG_SOURCE = "source"

        // Values are inserted verbatim in the same order as the pattern. For example,
        // createRoute(7, "hall") gives "dispatch-center/detail/7/hall". A source containing "/"
        // would add an extra segment and no longer line up with the two-slot pattern.
        fun createRoute(sendOrderId: Long, source: String): String =
            "dispatch-center/detail/$sendOrderId/$source"
    }

    data object Orders : DriverDestination(
        route = "orders",
        label = "订单",
        icon = Icons.AutoMirrored.Outlined.ListAlt,
    )

    /**
     * No placeholder here or in the other "orders/" sub-routes, so the route string itself carries
     * no order id.
     */
    data object OrderDetail : DriverDestination(
        route = "orders/detail",
        label = "订单详情",
        icon = Icons.AutoMirrored.Outlined.ListAlt,
    )

    data object OrderTrack : DriverDestination(
        route = "orders/track",
        label = "服务轨迹",
        icon = Icons.Outlined.Route,
    )

    data object OrderBilling : DriverDestination(
        route = "orders/billing",
        label = "计费流水",
        icon = Icons.Outlined.Tune,
    )

    data object OrderStatistics : DriverDestination(
        route = "orders/statistics",
        label = "数据统计",
        icon = Icons.Outlined.QueryStats,
    )

    data object MessageCenter : DriverDestination(
        route = "message-center",
        label = "消息公告",
        icon = Icons.Outlined.Campaign,
    )

    /**
     * The announcement id is a String, unlike the Long ids above, so its content determines the
     * path shape.
     */
    data object MessageDetail : DriverDestination(
        route = "message-center/detail/{announcementId}",
        label = "公告详情",
        icon = Icons.Outlined.Campaign,
    ) {
        const val ARG_ANNOUNCEMENT_ID = "announcementId"

        /**
         * Inserted without encoding. For example, createRoute("a1") yields
         * "message-center/detail/a1". An id containing "/" or "?" would change how the path
         * splits.
         */
        fun createRoute(announcementId: String): String = "message-center/detail/$announcementId"
    }

    data object HelpCenter : DriverDestination(
        route = "help-center",
        label = "帮助与支持",
        icon = Icons.AutoMirrored.Outlined.HelpOutline,
    )

    data object Feedback : DriverDestination(
        route = "feedback",
        label = "意见反馈",
        icon = Icons.Outlined.Feedback,
    )

    data object FeedbackRecords : DriverDestination(
        route = "feedback/records",
        label = "反馈记录",
        icon = Icons.AutoMirrored.Outlined.ListAlt,
    )

    data object LearningCenter : DriverDestination(
        route = "learning-center",
        label = "学习中心",
        icon = Icons.AutoMirrored.Outlined.MenuBook,
    )

    data object PricingSettings : DriverDestination(
        route = "pricing-settings",
        label = "计费设置",
        icon = Icons.Outlined.Tune,
    )

    data object Diagnostics : DriverDestination(
        route = "diagnostics",
        label = "运行诊断",
        icon = Icons.Outlined.BugReport,
    )

    data object Profile : DriverDestination(
        route = "profile",
        label = "个人中心",
        icon = Icons.Outlined.PersonOutline,
    )

    data object AccountSecurity : DriverDestination(
        route = "account-security",
        label = "账号安全",
        icon = Icons.Outlined.Security,
    )

    data object Settings : DriverDestination(
        route = "settings",
        label = "设置",
        icon = Icons.Outlined.SettingsApplications,
    )

    data object Settlement : DriverDestination(
        route = "settlement",
        label = "结算",
        icon = Icons.Outlined.AssignmentTurnedIn,
    )

    data object CorrectionSettings : DriverDestination(
        route = "correction-settings",
        label = "纠偏设置",
        icon = Icons.Outlined.Tune,
    )

    /**
     * Shares the "pricing-settings/" prefix with PricingTemplateDetail but takes no arguments.
     */
    data object PricingEstimator : DriverDestination(
        route = "pricing-settings/estimator",
        label = "估价计算器",
        icon = Icons.Outlined.Tune,
    )

    /**
     * One path placeholder, documentType. Every policy document shares this single destination and
     * differs only by that segment.
     */
    data object PolicyDocument : DriverDestination(
        route = "policy/{documentType}",
        label = "协议文档",
        icon = Icons.Outlined.Policy,
    ) {
        const val ARG_DOCUMENT_TYPE = "documentType"

        // For example, createRoute("privacy") yields "policy/privacy". The string passed in
        // becomes the whole last segment.
        fun createRoute(documentType: String): String = "policy/$documentType"
    }

    /**
     * templateId is a path placeholder, while mode sits in a query string, so mode can be left out
     * of a concrete route.
     */
    data object PricingTemplateDetail : DriverDestination(
        route = "pricing-settings/detail/{templateId}?mode={mode}",
        label = "计费详情",
        icon = Icons.Outlined.Tune,
    ) {
        /**
         * Both names must match the brace names in route, including the one after "?mode=".
         */
        const val ARG_TEMPLATE_ID = "templateId"
        const val ARG_MODE = "mode"

        /**
         * A null, empty or whitespace-only mode omits the query entirely. For example,
         * createRoute("t1") and createRoute("t1", " ") both give "pricing-settings/detail/t1",
         * while createRoute("t1", "edit") gives "pricing-settings/detail/t1?mode=edit". Non-blank
         * mode is appended unencoded.
         */
        fun createRoute(templateId: String, mode: String? = null): String =
            if (mode.isNullOrBlank()) {
                "pricing-settings/detail/$templateId"
            } else {
                "pricing-settings/detail/$templateId?mode=$mode"
            }
    }
}
