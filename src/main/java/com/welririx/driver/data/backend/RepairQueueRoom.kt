/*
 * Each constant is the primary-key value of the one snapshot row that holds that queue's JSON.
 */
package com.welririx.driver.data.backend

internal const val REPAIR_QUEUE_SNAPSHOT_KEY_SETTLEMENT = "settlement_repair_queue"
internal const val REPAIR_QUEUE_SNAPSHOT_KEY_RUNTIME_SYNC = "runtime_sync_repair_queue"
internal const val REPAIR_QUEUE_SNAPSHOT_KEY_LOCAL_ORDER_SYNC = "local_order_sync_queue"
