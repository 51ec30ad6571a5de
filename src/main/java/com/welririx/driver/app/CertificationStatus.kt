/*
 * Defines four certification review states, each carrying a user-facing label and a longer
 * description text.
 */
package com.welririx.driver.app

/** Certification review status. */
enum class CertificationStatus(val label: String, val description: String) {
    Unverified("未认证", "可先正常使用，提交资料后进入审核"),
    Pending("审核中", "资料已提交，等待审核"),
    Approved("已认证", "资料审核已通过"),
    Rejected("审核拒绝", "资料被退回，需修改后重新提交")
}
