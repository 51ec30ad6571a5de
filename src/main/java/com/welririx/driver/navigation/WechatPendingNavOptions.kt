package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * How the page waiting for the customer's WeChat payment opens once its QR code is made: in place
 * of the create form (PopUpToCreateOrderNavOptions), so back does not lead to the form that was
 * already sent.
 */
internal fun wechatPendingNavOptions(): (NavOptionsBuilder) -> Unit = PopUpToCreateOrderNavOptions
