/*
 * Marks a trip point on the map as either the pickup or the destination.
 */
package com.welririx.driver.app

enum class DriverMapMarkerTone {
    Pickup,
    Destination,
}
