/*
 * Maps a backend order to its order number, returned as a CharSequence for text-producing
 * transforms.
 */
package com.welririx.driver.navigation

import com.welririx.driver.data.backend.DriverBackendOrder

private object BackendOrderNoTransform : (DriverBackendOrder) -> CharSequence {
    override fun invoke(item: DriverBackendOrder): CharSequence {
        return item.orderNo
    }
}
