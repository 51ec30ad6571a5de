/*
 * Extracts a membership package's packageName as a CharSequence, the shape joinToString expects
 * from its transform argument.
 */
package com.welririx.driver.feature.agent

import com.welririx.driver.data.backend.DriverBackendMemberPackage

internal object ClosedAgentMembershipPackageName : (DriverBackendMemberPackage) -> CharSequence {
    override fun invoke(value: DriverBackendMemberPackage): CharSequence = value.packageName
}
