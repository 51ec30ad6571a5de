package com.welririx.driver.feature.agent

/**
 * Pairs an Int sales-mode value with its title and summary text.
 */
private data class ClosedAgentSalesModeOption(val value: Int, val title: String, val summary: String)
