/*
 * Empty picker callback used for the ID card front slot in the read-only documents item.
 */
package com.welririx.driver.feature.certification

internal val pickIdCardFrontNoOp: () -> Unit = {}
