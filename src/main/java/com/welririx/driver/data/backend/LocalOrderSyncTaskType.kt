/*
 * The two kinds of order sync job a LocalOrderSyncTask can carry.
 */
package com.welririx.driver.data.backend

enum class LocalOrderSyncTaskType {
    BindActiveOrder,
    BackfillSettledOrder,
}
