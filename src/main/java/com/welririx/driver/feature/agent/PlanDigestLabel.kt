/*
 * Turns one member package into a short single-line summary.
 */
package com.welririx.driver.feature.agent

import com.welririx.driver.data.backend.DriverBackendMemberPackage

internal data object PlanDigestLabel : Function1<DriverBackendMemberPackage, CharSequence> {
    override fun invoke(plan: DriverBackendMemberPackage): CharSequence {
        // A label ending in "会员" loses that suffix, so thirty days yields "30天".
        return "${plan.tier.label.removeSuffix("会员")}${plan.memberDays}天 ${plan.amountYuan.toPriceInputText()}元"
    }
}
