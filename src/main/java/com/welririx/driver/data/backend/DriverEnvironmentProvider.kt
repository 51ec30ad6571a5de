/*
 * Supplies the AppEnvironment that the upload worker reads on each run. It holds the backend mode
 * parsed from the string HYBRID by toBackendMode, a switchable base address, a disabled mock
 * backend, and one endpoint catalog per API domain. current() is the only public entry. It calls
 * endpointCatalog() each time, so every caller gets its own catalog list and nothing is cached or
 * shared between calls.
 */
package com.welririx.driver.data.backend

/**
 * Builds the app environment from fixed values; only the backend address can be set, by the
 * system property driver.api.baseUrl.
 */
object DriverEnvironmentProvider {
    /**
     * The property is read at call time, so a value set between two calls affects only the later
     * one.
     */
    fun current(): AppEnvironment {
        // A new instance is built on every call. The system property driver.api.baseUrl points
        // the app at another backend (a test's stand-in server); without it the default address
        // stays.
        return AppEnvironment(
            backendMode = "HYBRID".toBackendMode(),
            apiBaseUrl = System.getProperty("driver.api.baseUrl") ?: "https://driver-backend.example:8443",
            mockBackendEnabled = false,
            endpointCatalog = endpointCatalog(),
        )
    }

    /**
     * Returns seven catalogs in a fixed order, one each for Auth, Order, Service, Pricing,
     * WalletMember, Team and MapConfig. Each entry keeps a domain's recommended paths together
     * with its legacy paths. MapConfig passes no legacy list and so gets the empty default.
     */
    private fun endpointCatalog(): List<DriverEndpointCatalog> {
        // Each path starts with a slash and carries no host. Adding a domain or path means editing
        // this list. Nothing here checks that a domain appears only once or that a path is not in
        // both of its lists.
        return listOf(
            DriverEndpointCatalog(
                domain = DriverApiDomain.Auth,
                recommendedEndpoints = listOf(
                    "/api/auth/sms/send",
                    "/api/auth/driver/login",
                    "/api/auth/refresh",
                ),
                legacyEndpoints = listOf(
                    "/api/driver/login",
                    "/api/driver/phonelogin",
                    "/api/djUser/send-message",
                ),
            ),
            DriverEndpointCatalog(
                domain = DriverApiDomain.Order,
                recommendedEndpoints = listOf(
                    "/api/order/create",
                    "/api/order/list",
                    "/api/order/settlement/submit",
                    "/api/order/settlement/batchImport",
                ),
                legacyEndpoints = listOf(
                    "/api/djJiedan/add",
                    "/api/djJiedan/quxiao",
                    "/api/djOrder/batchImportSettlementSnapshots",
                    "/api/djOrder/batchImportCompletedOrders",
                    "/api/djOrder/batchImportOrderAudios",
                ),
            ),
            DriverEndpointCatalog(
                domain = DriverApiDomain.Service,
                recommendedEndpoints = listOf(
                    "/api/order/runtime/track",
                    "/api/order/runtime/waiting",
                    "/api/order/runtime/status",
                ),
                legacyEndpoints = listOf(
                    "/api/djJiedan/sijiweizhi",
                ),
            ),
            DriverEndpointCatalog(
                domain = DriverApiDomain.Pricing,
                recommendedEndpoints = listOf(
                    "/api/billingTemplate/listByDriverId",
                    "/api/billingTemplate/get",
                    "/api/billingTemplate/select",
                    "/api/pricing/settlement/snapshot",
                ),
                legacyEndpoints = listOf(
                    "/api/djOrder/yugufeiyong",
                ),
            ),
            DriverEndpointCatalog(
                domain = DriverApiDomain.WalletMember,
                recommendedEndpoints = listOf(
                    "/api/member/recharge",
                    "/api/member/status",
                    "/api/wallet/records",
                ),
                legacyEndpoints = listOf(
                    "/api/djChongzhi/appOrder",
                    "/api/djMember/djMemberList",
                    "/api/djMember/djMemberTypeList",
                    "/api/djMember/djAddMemberRecord",
                    "/api/djMember/djMemberRecordList",
                    "/api/djMember/djMemberRecordHistoryList",
                    "/api/djMember/info",
                    "/api/djMoneyLog/list",
                ),
            ),
            DriverEndpointCatalog(
                domain = DriverApiDomain.Team,
                recommendedEndpoints = listOf(
                    "/api/team/list",
                    "/api/team/rankings",
                ),
                legacyEndpoints = listOf(
                    "/api/djSendOrderDriver/popAssign",
                    "/api/djSendOrderDriver/sendOrderDriverList",
                    "/api/djJiedan/nearbyDrivers",
                ),
            ),
            DriverEndpointCatalog(
                domain = DriverApiDomain.MapConfig,
                recommendedEndpoints = listOf(
                    "/api/gaodeConfig/using/2",
                ),
            ),
        )
    }
}
