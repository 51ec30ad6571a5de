/*
 * Enum of template modes, each with a Chinese display label.
 */
package com.welririx.driver.pricing.domain

enum class BillingTemplateMode(val label: String) {
    Mileage("里程模式"),
    Time("时间模式"),
}
