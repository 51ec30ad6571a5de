package com.welririx.driver.data.diagnostics

import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * One named event in the order's trace, next to its diagnostics. It goes in through the trace's
 * own diagnostic entry, so it shares its order matching and its cap; the phase, the source and the
 * driver lead the detail. The order has already left the meter, so no meter figures go with it.
 */
fun OrderLifecycleTraceRepository.appendEvent(
    orderNo: String,
    eventType: String,
    phase: DriverOrderLifecyclePhase,
    driverId: Long?,
    source: String,
    detail: String,
) {
    recordDiagnosticEvent(
        level = DriverDiagnosticLevel.Info,
        title = eventType,
        detail = "[${phase.label}·$source·司机 ${driverId ?: "-"}] $detail",
        route = null,
        orderNo = orderNo,
        order = null,
        serviceAutoMeterState = ServiceAutoMeterState(),
    )
}
