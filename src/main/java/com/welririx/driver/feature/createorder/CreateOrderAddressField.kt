/*
 * Distinguishes the pickup and destination address fields, with None standing for neither.
 */
package com.welririx.driver.feature.createorder

enum class CreateOrderAddressField {
    None,
    Pickup,
    Destination,
}
