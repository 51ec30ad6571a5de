/*
 * Unit tests for the fare estimator and the pricing template editor, built on one template with a
 * day period from 06:00 to 22:00 and a night period from 22:00 to 06:00 that crosses midnight.
 * estimateBilling runs for trips that start in each period. The editor state made from the
 * template is validated three ways: unchanged, with a gap in the periods, and with an unreadable
 * number.
 */
package com.welririx.driver.feature.pricing

import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.pricing.domain.BillingPeriodRule
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplateMode
import com.welririx.driver.pricing.domain.ReturnChargeRule
import com.welririx.driver.pricing.domain.WaitingChargeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The estimator's fare and the template editor's read-back rules.
 */
class PricingEstimateRulesTest {
    /**
     * Each period includes 5 km and charges 2 for each further km. Service time costs nothing, so
     * the totals depend only on the base fare, the distance and the return charge.
     */
    private fun period(label: String, start: Int, end: Int, baseFare: Double) = BillingPeriodRule(
        label = label,
        startMinuteOfDay = start,
        endMinuteOfDay = end,
        baseFareYuan = baseFare,
        includedDistanceKm = 5.0,
        distanceStepKm = 1.0,
        distanceStepPriceYuan = 2.0,
        includedServiceMinutes = 0,
        serviceTimeStepMinutes = 10,
        serviceTimeStepPriceYuan = 0.0,
    )

    /**
     * Return distance is free up to 8 km and then costs 1.5 per km, and every estimate here turns
     * the weather surcharge off.
     */
    private val template = BillingTemplate(
        id = "7",
        name = "日夜模板",
        version = 1,
        cityCode = "SH",
        periodRules = listOf(period("日间", 6 * 60, 22 * 60, 20.0), period("夜间", 22 * 60, 6 * 60, 30.0)),
        waitingRule = WaitingChargeRule(freeMinutes = 10, stepMinutes = 1, pricePerStepYuan = 1.0),
        returnRule = ReturnChargeRule(freeDistanceKm = 8.0, stepKm = 1.0, pricePerStepYuan = 1.5),
        weatherSurchargePercent = 10,
    )

    @Test
    fun estimateBillsThePeriodOfTheStartTimeWithTheReturnBeyondTheFreeDistance() {
        // 10 km by day: start 20 + 5 km over at 2 = 30, and 2 km of return beyond the free 8 km.
        val day = estimateBilling(template, distanceKm = 10.0, durationMinutes = 25, startMinuteOfDay = 9 * 60, applyWeatherSurcharge = false)
        assertEquals("日间", day.activePeriod.label)
        assertEquals(33.0, day.totalYuan, 0.001)
        // The same trip at 23:00 falls in the night period, which crosses midnight.
        val night = estimateBilling(template, distanceKm = 10.0, durationMinutes = 25, startMinuteOfDay = 23 * 60, applyWeatherSurcharge = false)
        assertEquals("夜间", night.activePeriod.label)
        // Night total: base 30, plus 10 for the 5 extra km, plus 3 for the 2 km of return beyond 8
        // km, gives 43.
        assertEquals(43.0, night.totalYuan, 0.001)
        // A short trip leaves no return distance.
        val short = estimateBilling(template, distanceKm = 4.0, durationMinutes = 10, startMinuteOfDay = 9 * 60, applyWeatherSurcharge = false)
        // 4 km is under both the 5 km included and the 8 km free return, so only the base fare of
        // 20 is charged.
        assertEquals(20.0, short.totalYuan, 0.001)
    }

    @Test
    fun editorReadsBackATemplateAndRefusesGapsAndUnreadableNumbers() {
        val settings = defaultDriverOperationSettings()
        val editor = template.toPricingSettingsEditorState(settings)
        assertEquals(BillingTemplateMode.Mileage, editor.mode)
        // The unchanged read-back must validate with no errors and return the same periods along
        // with a preview.
        val valid = validatePricingSettings(editor, template.id, settings)
        assertTrue(valid.errors.isEmpty())
        assertEquals(template.periodRules, valid.template?.periodRules)
        assertNotNull(valid.previewResult)

        // The night period shortened to end at 05:00 leaves 05:00-06:00 uncovered.
        val withGap = updatePeriod(editor, 1) { it.copy(endTime = "05.00") }
        val gap = validatePricingSettings(withGap, template.id, settings)
        assertNull(gap.template)
        assertTrue(gap.errors.contains("计费时段必须连续覆盖满 24 小时，不能有空档"))

        // Period 0 is the day period, so the error message names its base fare.
        val unreadable = validatePricingSettings(updatePeriod(editor, 0) { it.copy(baseFareYuan = "二十") }, template.id, settings)
        assertTrue(unreadable.errors.contains("请填写正确的日间起步价"))
    }
}
