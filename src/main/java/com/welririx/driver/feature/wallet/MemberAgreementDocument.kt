/*
 * Pairs each membership tier's agreement with a display title and an optional document link;
 * Common has a null url, so callers must handle a missing link.
 */
package com.welririx.driver.feature.wallet

internal enum class MemberAgreementDocument(
    val title: String,
    val url: String?,
) {
    Common(
        title = "普通会员服务说明",
        url = null,
    ),
    Diamond(
        title = "钻石会员服务协议",
        url = "https://member-docs.example/agreements/diamondMember.pdf",
    ),
    Supreme(
        title = "至尊会员服务协议",
        url = "https://member-docs.example/agreements/supremeMember.pdf",
    ),
    Privileged(
        title = "尊享会员服务协议",
        url = "https://member-docs.example/agreements/privilegedMember.pdf",
    ),
}
