/*
 * Holds one sales-mode choice: an integer value with a display title and summary.
 */
package com.welririx.driver.feature.agent

internal data class ClosedAgentSalesModeOption(val value: Int, val title: String, val summary: String)
