/*
 * Orders withdrawal records newest first by comparing their submittedAt labels as strings, with
 * the arguments swapped.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.WalletWithdrawalRecord

internal class SubmittedAtLabelDescendingComparator : Comparator<WalletWithdrawalRecord> {
    override fun compare(first: WalletWithdrawalRecord, second: WalletWithdrawalRecord): Int {
        return compareValues(second.submittedAtLabel, first.submittedAtLabel)
    }
}
