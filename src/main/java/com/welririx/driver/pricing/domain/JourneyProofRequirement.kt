/*
 * Lists journey proof levels, each carrying a short label and a longer summary text.
 */
package com.welririx.driver.pricing.domain

enum class JourneyProofRequirement(
    val label: String,
    val summary: String,
) {
    /**
     * The default for BillingTemplate.journeyProofRequirement.
     */
    None(label = "不强制取证", summary = "不因取证图片拦截开始服务或发起结算。"),
    BeforeService(label = "开始前 1 张", summary = "开始服务前至少上传 1 张取证图。"),
    BeforeServiceAndSettlement(label = "开始前 + 结算前", summary = "开始服务前上传 1 张，结算前再补 1 张。"),
}
