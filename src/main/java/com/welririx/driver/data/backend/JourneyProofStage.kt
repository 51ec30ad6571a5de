/*
 * Enumerates three journey proof stages, each carrying a string label.
 */
package com.welririx.driver.data.backend

enum class JourneyProofStage(val label: String) {
    BeforeService(""),
    BeforeSettlement(""),
    Supplemental("");
}
