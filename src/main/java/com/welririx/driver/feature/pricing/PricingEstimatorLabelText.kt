/*
 * Renders one fixed label string as a Material 3 Text in the theme's primary text color, packaged
 * as a reusable composable lambda.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.welririx.driver.ui.theme.textPrimary

internal class PricingEstimatorLabelText(
    private val labelValue: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = labelValue,
            color = textPrimary
        )
    }
}
