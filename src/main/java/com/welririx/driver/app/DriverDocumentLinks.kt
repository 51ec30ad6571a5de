/*
 * Holds fixed links to the user agreement, the privacy policy and three membership agreement PDFs.
 */
package com.welririx.driver.app

/**
 * Each value is a const val, so it is inlined at every use site; callers must be recompiled after
 * a change.
 */
object DriverDocumentLinks {

    const val userAgreementUrl: String =
        "https://driver-docs.example/net/register.html"

    const val privacyPolicyUrl: String =
        "https://driver-docs.example/net/privacy.html"

    const val diamondMemberAgreementPdfUrl: String =
        "https://driver-docs.example/net/diamondMember.pdf"

    const val privilegedMemberAgreementPdfUrl: String =
        "https://driver-docs.example/net/privilegedMember.pdf"

    const val supremeMemberAgreementPdfUrl: String =
        "https://driver-docs.example/net/supremeMember.pdf"
}
