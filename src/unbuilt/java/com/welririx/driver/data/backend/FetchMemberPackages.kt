/*
 * Builds the driver's member package list along one of two paths, chosen by the account's agent
 * mode. In any mode other than Closed, it reads the member types and then requests each type's
 * packages concurrently, merging the results. In Closed mode, it takes the plans from the
 * workbench context, but only when the member center is visible. Both paths return the packages
 * sorted by tier, then by amountYuan.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverAgentMode
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

private suspend fun fetchMemberPackages(
    repository: LegacyDriverBackendRepository,
    account: DriverAccount,
): List<DriverBackendMemberPackage> {
    if (account.agentMode != DriverAgentMode.Closed) {
        return coroutineScope {
            val deferredGroups = mutableListOf<Deferred<List<DriverBackendMemberPackage>>>()
            // Each async starts while the type list is being walked, so the per-type requests
            // overlap. coroutineScope does not return until all of them have completed.
            val memberTypes = repository.toJsonObjectList(
                repository.postAjaxDataArray(
                    path = "/api/djMember/djMemberList",
                    fields = emptyMap(),
                    authToken = account.authToken,
                ),
            )
            // A type with no readable id is skipped and gets no request. A blank name falls back
            // to the fixed default label.
            memberTypes.forEach { memberType ->
                val memberTypeId = repository.optLongOrNull(memberType, "id") ?: return@forEach
                val memberTypeName = repository.optStringOrBlank(memberType, "memberPackageName", "memberName", "name")
                    .ifBlank { "会员包" }
                deferredGroups += async {
                    // A failing member type contributes no packages instead of failing the whole list.
                    runCatching {
                        repository.toDriverBackendMemberPackages(
                            repository.postAjaxDataArray(
                                path = "/api/djMember/djMemberTypeList",
                                fields = mapOf("typeId" to memberTypeId.toString()),
                                authToken = account.authToken,
                            ),
                            memberTypeId,
                            memberTypeName,
                        )
                    }.getOrDefault(emptyList())
                }
            }
            // The groups are flattened in type order and then sorted by tier, then by amountYuan.
            // For example, tier 1 at 30 comes before tier 1 at 50, which comes before any tier 2
            // package.
            deferredGroups.awaitAll().flatten().sortedWith(compareBy(DriverBackendMemberPackage::tier, DriverBackendMemberPackage::amountYuan))
        }
    }
    // Unlike the per-type requests above, a failure to load the workbench context is not caught
    // here. It propagates to the caller.
    return repository.fetchClosedAgentWorkbenchContext(account).let { context ->
        if (context.memberCenterVisible) {
            context.memberPlans.sortedWith(compareBy(DriverBackendMemberPackage::tier, DriverBackendMemberPackage::amountYuan))
        } else {
            // A hidden member center yields no packages, even when memberPlans holds entries.
            emptyList()
        }
    }
}
