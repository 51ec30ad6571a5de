/*
 * Computes the fare for one trip from a BillingTemplate and a BillingRuntimeContext, and returns
 * the total, an itemised breakdown, the period rule used and any coverage warnings. calculate
 * first picks the period rule active at the service start minute. It then adds a base item and
 * optional distance, service-time, waiting, return and driver-entered items, each priced in whole
 * steps of overage through chargeSteps. A weather item comes last because it is a percentage of
 * everything listed before it. Each amount is rounded to two decimals before summing, and the
 * total is rounded again.
 */
package com.welririx.driver.pricing.domain

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil

object BillingEngine {

    /**
     * Coverage problems come back as warnings rather than exceptions, so a template with gaps or
     * overlaps still produces a price; only an empty rule list fails, through require throwing
     * IllegalArgumentException.
     */
    fun calculate(template: BillingTemplate, context: BillingRuntimeContext): BillingResult {
        require(template.periodRules.isNotEmpty()) { "计费模板至少需要一个时间段" }

        val issues = template.validatePeriodCoverage()
        // When no rule contains the start minute, such as in a coverage gap or for a rule whose
        // start equals its end, the rule with the earliest start is used instead.
        val activePeriod = template.activePeriodAt(context.serviceStartMinuteOfDay)
            ?: template.periodRules.sortedBy { it.startMinuteOfDay }.first()

        // Negative distance is clamped to zero and then rounded to 0.01 km, so every
        // distance-based charge below works from the same figure.
        val billingDistanceKm = context.traveledDistanceKm.roundDistanceForBilling()

        val breakdown = buildList<BillingBreakdownItem> {
            add(
                BillingBreakdownItem(
                    label = "起步价",
                    amountYuan = activePeriod.baseFareYuan.roundCurrency(),
                    detail = buildBaseFareDetail(activePeriod)
                )
            )

            // Distance inside the included allowance is covered by the base fare; e.g. 12.3 km
            // with 3 km included and 1 km steps leaves 9.3 km over, which gives ceil(9.3) = 10
            // steps.
            val extraDistanceKm = (billingDistanceKm - activePeriod.includedDistanceKm).coerceAtLeast(0.0)
            val distanceSteps = chargeSteps(extraDistanceKm, activePeriod.distanceStepKm)
            // An item with zero steps or a zero price is left out of the breakdown rather than
            // listed at 0.
            if (distanceSteps > 0 && activePeriod.distanceStepPriceYuan > 0) {
                add(
                    BillingBreakdownItem(
                        label = "里程费",
                        amountYuan = (distanceSteps * activePeriod.distanceStepPriceYuan).roundCurrency(),
                        detail = "超出 ${extraDistanceKm.roundDistance()}km，按 ${activePeriod.distanceStepKm.roundDistance()}km / ¥${activePeriod.distanceStepPriceYuan.roundCurrency()} 计 $distanceSteps 档"
                    )
                )
            }

            // Minutes are whole numbers but are converted to doubles for chargeSteps, so a partial
            // step still rounds up to a full one.
            val extraServiceMinutes = (context.serviceDurationMinutes - activePeriod.includedServiceMinutes).coerceAtLeast(0)
            val timeSteps = chargeSteps(extraServiceMinutes.toDouble(), activePeriod.serviceTimeStepMinutes.toDouble())
            if (timeSteps > 0 && activePeriod.serviceTimeStepPriceYuan > 0) {
                add(
                    BillingBreakdownItem(
                        label = "时间费",
                        amountYuan = (timeSteps * activePeriod.serviceTimeStepPriceYuan).roundCurrency(),
                        detail = "超出 ${extraServiceMinutes}分钟，按 ${activePeriod.serviceTimeStepMinutes}分钟 / ¥${activePeriod.serviceTimeStepPriceYuan.roundCurrency()} 计 $timeSteps 档"
                    )
                )
            }

            // Waiting allowance and pricing come from the template-wide waiting rule, not from the
            // active period.
            val extraWaitingMinutes = (context.waitingDurationMinutes - template.waitingRule.freeMinutes).coerceAtLeast(0)
            val waitingSteps = chargeSteps(extraWaitingMinutes.toDouble(), template.waitingRule.stepMinutes.toDouble())
            if (waitingSteps > 0 && template.waitingRule.pricePerStepYuan > 0) {
                add(
                    BillingBreakdownItem(
                        label = "等待费",
                        amountYuan = (waitingSteps * template.waitingRule.pricePerStepYuan).roundCurrency(),
                        detail = "超出 ${extraWaitingMinutes}分钟，按 ${template.waitingRule.stepMinutes}分钟 / ¥${template.waitingRule.pricePerStepYuan.roundCurrency()} 计 $waitingSteps 档"
                    )
                )
            }

            // Return distance is not measured; it is the rounded trip distance minus the free
            // return distance, e.g. 30 km with 20 km free and 5 km steps gives 2 steps.
            val derivedReturnDistance = (billingDistanceKm - template.returnRule.freeDistanceKm).coerceAtLeast(0.0)
            val returnSteps = chargeSteps(derivedReturnDistance, template.returnRule.stepKm)
            if (returnSteps > 0 && template.returnRule.pricePerStepYuan > 0) {
                add(
                    BillingBreakdownItem(
                        label = "返程费",
                        amountYuan = (returnSteps * template.returnRule.pricePerStepYuan).roundCurrency(),
                        detail = "总里程 ${billingDistanceKm.roundDistance()}km，减免费 ${template.returnRule.freeDistanceKm.roundDistance()}km 后返程 ${derivedReturnDistance.roundDistance()}km，按 ${template.returnRule.stepKm.roundDistance()}km / ¥${template.returnRule.pricePerStepYuan.roundCurrency()} 计 $returnSteps 档"
                    )
                )
            }

            // Only positive driver-entered amounts are listed, so a zero or negative entry can
            // never lower the fare.
            context.additionalCharges
                .filter { it.amountYuan > 0 }
                .forEach { charge ->
                    add(
                        BillingBreakdownItem(
                            label = charge.label,
                            amountYuan = charge.amountYuan.roundCurrency(),
                            detail = "司机端录入附加费"
                        )
                    )
                }

            // Inside buildList this sums only the items added so far, so the weather base excludes
            // the weather item itself; e.g. a 50.00 subtotal at 10% adds 5.00.
            val subTotal = sumOf { it.amountYuan }
            val weatherSurchargePercent = context.effectiveWeatherSurchargePercent(template)
            val weatherAmount = if (weatherSurchargePercent > 0) {
                (subTotal * weatherSurchargePercent / 100.0).roundCurrency()
            } else {
                0.0
            }

            if (weatherAmount > 0) {
                add(
                    BillingBreakdownItem(
                        label = "天气费",
                        amountYuan = weatherAmount,
                        detail = "按小计的 ${weatherSurchargePercent}% 加收"
                    )
                )
            }
        }

        // Rounding the sum again removes floating-point drift from adding already-rounded doubles,
        // such as 0.1 + 0.2.
        val total = breakdown.sumOf { it.amountYuan }.roundCurrency()

        return BillingResult(
            totalYuan = total,
            breakdownItems = breakdown,
            activePeriod = activePeriod,
            warnings = issues
        )
    }

    /**
     * Counts started steps, so any overage rounds up to a whole step; e.g. 2.5 over with a step of
     * 1.0 gives 3. A non-positive step size turns the charge off by returning 0.
     */
    private fun chargeSteps(overage: Double, stepSize: Double): Int {
        if (overage <= 0.0 || stepSize <= 0.0) return 0
        return ceil(overage / stepSize).toInt()
    }

    /**
     * Lists only the non-zero allowances; when there are none, the detail is just the period label
     * and time window.
     */
    private fun buildBaseFareDetail(period: BillingPeriodRule): String {
        val included = buildList {
            if (period.includedDistanceKm > 0) add("${period.includedDistanceKm.roundDistance()}km")
            if (period.includedServiceMinutes > 0) add("${period.includedServiceMinutes}分钟")
        }
        val includedText = if (included.isEmpty()) "" else "，含 ${included.joinToString(" / ")}"
        return "${period.label} ${period.timeWindowLabel}$includedText"
    }

    /**
     * BigDecimal.valueOf works from the double's decimal string, so HALF_UP rounds the value as
     * written, e.g. 2.345 becomes 2.35.
     */
    private fun Double.roundCurrency(): Double {
        return BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * Uses the same two-decimal HALF_UP rounding, but clamps negatives to zero first.
     */
    private fun Double.roundDistanceForBilling(): Double {
        return BigDecimal.valueOf(this.coerceAtLeast(0.0)).setScale(2, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * Produces display text; toPlainString avoids scientific notation and keeps both decimals,
     * e.g. 3.0 becomes "3.00".
     */
    private fun Double.roundDistance(): String {
        return BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).toPlainString()
    }
}
