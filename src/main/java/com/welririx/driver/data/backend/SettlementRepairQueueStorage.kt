/*
 * Abstracts queue storage: restore returns the full list, and persist receives it.
 */
package com.welririx.driver.data.backend

interface SettlementRepairQueueStorage {
    fun restore(): List<SettlementRepairTask>
    fun persist(tasks: List<SettlementRepairTask>)
}
