/*
 * Names each kind of ledger point with its wire string and two flags: whether its coordinate is
 * drawn on the route and whether it may be uploaded.
 */
package com.welririx.driver.data.location

enum class MileageLedgerPointType(
    val wireName: String,
    val isRouteVisible: Boolean,
    val isUploadable: Boolean,
) {
    Anchor(
        wireName = "anchor",
        isRouteVisible = true,
        isUploadable = false,
    ),
    Gps(
        wireName = "gps",
        isRouteVisible = true,
        isUploadable = true,
    ),
    RouteCompensation(
        wireName = "route_compensation",
        isRouteVisible = true,
        isUploadable = true,
    ),
    RouteCompensationStraight(
        wireName = "route_compensation_straight",
        isRouteVisible = true,
        isUploadable = true,
    ),
    /**
     * PauseAnchor and ManualAdjustment are the only kinds hidden from the route.
     */
    PauseAnchor(
        wireName = "pause_anchor",
        isRouteVisible = false,
        isUploadable = false,
    ),
    Migration(
        wireName = "migration",
        isRouteVisible = true,
        isUploadable = false,
    ),
    ManualAdjustment(
        wireName = "manual_adjustment",
        isRouteVisible = false,
        isUploadable = false,
    );

    companion object {
        /**
         * Matches wire names exactly and case-sensitively; any unknown or empty value falls back
         * to Gps instead of failing.
         */
        fun fromWireName(value: String): MileageLedgerPointType {
            return entries.firstOrNull { it.wireName == value } ?: Gps
        }
    }
}
