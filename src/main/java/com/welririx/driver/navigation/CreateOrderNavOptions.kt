package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * How a created order's service page opens: in place of the create form (CreateOrderPopUpNavOptions),
 * so back does not lead to the form that was already sent.
 */
internal fun createOrderNavOptions(): (NavOptionsBuilder) -> Unit = CreateOrderPopUpNavOptions
