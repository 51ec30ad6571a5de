package com.welririx.stub.backend

import java.time.LocalDateTime

/*
 * Test fixtures for the stand-in's platform side: what the operator's back office would do and no
 * driver endpoint offers. No payment service exists here, so commission and paid memberships are
 * put in place directly, the way a settled payout or a granted membership would leave them.
 */

/** Credits promotion commission (the balance a commission withdrawal draws on) to a driver. */
fun DriverBackendStubServer.creditPromotionMoney(phone: String, yuan: Double) {
    synchronized(store) {
        val driver = store.driverByPhone(phone) ?: error("no driver $phone")
        driver.addProperty("promoteMoney", yuan)
    }
}

/** Gives a driver an active membership of the package with this id, starting now. */
fun DriverBackendStubServer.grantMembership(phone: String, packageId: Long) {
    synchronized(store) {
        val driver = store.driverByPhone(phone) ?: error("no driver $phone")
        val pkg = store.get("memberPackages", packageId) ?: error("no package $packageId")
        val days = pkg.get("memberDays").asInt
        val from = LocalDateTime.now().minusMinutes(1)
        store.insert(
            "memberRecords",
            DriverBackendStubServer.J.obj(
                "driverId", driver.get("id").asLong, "memberTypeId", packageId,
                "memberName", pkg.get("memberName").asString, "favourDesc", pkg.get("favourDesc").asString,
                "serviceContent", pkg.get("serviceContent").asString, "memberDays", days,
                "memberPrice", pkg.get("ktMoney").asDouble, "rechargeOrderNo", "",
                "effectiveDate", from.format(StubStore.DATE_TIME),
                "expirationTime", from.plusDays(days.toLong()).format(StubStore.DATE_TIME),
                "status", 0, "createTime", StubStore.now(),
            ),
        )
    }
}
