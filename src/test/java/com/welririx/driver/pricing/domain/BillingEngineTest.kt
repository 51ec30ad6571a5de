/*
 * Tests BillingEngine.calculate using two builders. template() makes a fare template with a day
 * period (06:00–22:00) and a night period (22:00–06:00). trip() makes a trip whose defaults land
 * in the day period. Each test overrides only the fields it checks, then compares the breakdown
 * labels and amounts, the total, the chosen period and the warnings.
 */
package com.welririx.driver.pricing.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BillingEngineTest {
    private val day = BillingPeriodRule(
        label = "日间",
        startMinuteOfDay = 6 * 60,
        endMinuteOfDay = 22 * 60,
        baseFareYuan = 30.0,
        includedDistanceKm = 5.0,
        distanceStepKm = 2.0,
        distanceStepPriceYuan = 10.0,
        includedServiceMinutes = 30,
        serviceTimeStepMinutes = 10,
        serviceTimeStepPriceYuan = 5.0,
    )
    /**
     * The night period wraps past midnight: it starts at 1320 and ends at 360. The copy keeps the
     * day's step prices, so only the base fare and the hours differ.
     */
    private val night = day.copy(label = "夜间", startMinuteOfDay = 22 * 60, endMinuteOfDay = 6 * 60, baseFareYuan = 50.0)

    /**
     * By default both periods together cover all 24 hours, and the weather surcharge is 20
     * percent.
     */
    private fun template(periods: List<BillingPeriodRule> = listOf(day, night), weather: Int = 20) = BillingTemplate(
        id = "t1",
        name = "标准",
        version = 1,
        cityCode = "0571",
        periodRules = periods,
        waitingRule = WaitingChargeRule(freeMinutes = 10, stepMinutes = 5, pricePerStepYuan = 2.0),
        returnRule = ReturnChargeRule(freeDistanceKm = 10.0, stepKm = 5.0, pricePerStepYuan = 8.0),
        weatherSurchargePercent = weather,
    )

    private fun trip(
        startMinute: Int = 9 * 60,
        km: Double = 13.2,
        minutes: Int = 45,
        waiting: Int = 17,
        weather: Boolean = false,
        weatherOverride: Int? = null,
        charges: List<AdditionalCharge> = emptyList(),
    ) = BillingRuntimeContext(
        orderId = "o1",
        cityCode = "0571",
        serviceStartMinuteOfDay = startMinute,
        traveledDistanceKm = km,
        serviceDurationMinutes = minutes,
        waitingDurationMinutes = waiting,
        returnDistanceKm = 0.0,
        applyWeatherSurcharge = weather,
        weatherSurchargePercentOverride = weatherOverride,
        additionalCharges = charges,
    )

    @Test
    fun fareAddsBaseDistanceTimeWaitingAndReturnSteps() {
        val result = BillingEngine.calculate(template(), trip())

        // 8.2 km over in 2 km steps = 5 steps; 15 min over in 10 min steps = 2; 7 min waiting over in 5 min
        // steps = 2; 3.2 km return over in 5 km steps = 1.
        assertEquals(
            listOf("起步价" to 30.0, "里程费" to 50.0, "时间费" to 10.0, "等待费" to 4.0, "返程费" to 8.0),
            result.breakdownItems.map { it.label to it.amountYuan },
        )
        // The total is 30 + 50 + 10 + 4 + 8 = 102.
        assertEquals(102.0, result.totalYuan, 0.0)
        assertEquals("日间", result.activePeriod.label)
        assertTrue(result.warnings.isEmpty())
    }

    @Test
    fun weatherSurchargeAppliesToSubtotalIncludingExtraChargesAndDropsNonPositiveCharges() {
        // Here 3 km is within the 5 km included and 20 minutes is within the 30 included, so only
        // the base fare counts. The 0.0 charge is dropped. Weather then adds 20% of (30 + 20) =
        // 10, for a total of 60.
        val result = BillingEngine.calculate(
            template(),
            trip(km = 3.0, minutes = 20, waiting = 0, weather = true, charges = listOf(
                AdditionalCharge(label = "停车费", amountYuan = 20.0),
                AdditionalCharge(label = "空项", amountYuan = 0.0),
            )),
        )
        assertEquals(
            listOf("起步价" to 30.0, "停车费" to 20.0, "天气费" to 10.0),
            result.breakdownItems.map { it.label to it.amountYuan },
        )
        assertEquals(60.0, result.totalYuan, 0.0)

        // The override of 0 replaces the template's 20 percent, so weather adds nothing and the
        // total is the base fare of 30.
        val overridden = BillingEngine.calculate(template(), trip(km = 3.0, minutes = 20, waiting = 0, weather = true, weatherOverride = 0))
        assertEquals(30.0, overridden.totalYuan, 0.0)
    }

    @Test
    fun periodAcrossMidnightAndCoverageGaps() {
        // A start at 23:00 (1380) and a start at 02:00 (120) both fall in the night period. The
        // second total is the night base fare of 50, with nothing over the included amounts.
        assertEquals("夜间", BillingEngine.calculate(template(), trip(startMinute = 23 * 60, km = 1.0, minutes = 0, waiting = 0)).activePeriod.label)
        assertEquals(50.0, BillingEngine.calculate(template(), trip(startMinute = 2 * 60, km = 1.0, minutes = 0, waiting = 0)).totalYuan, 0.0)

        // Only the day period: a night start falls back to the earliest period and the gap is reported.
        val gap = BillingEngine.calculate(template(periods = listOf(day)), trip(startMinute = 23 * 60, km = 1.0, minutes = 0, waiting = 0))
        assertEquals("日间", gap.activePeriod.label)
        assertTrue(gap.warnings.contains("计费时段必须从 00:00 开始覆盖"))
        assertTrue(gap.warnings.contains("计费时段必须覆盖到 24:00"))
    }

    /**
     * A template with no periods must throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException::class)
    fun templateWithoutPeriodsIsRefused() {
        BillingEngine.calculate(template(periods = emptyList()), trip())
    }
}
