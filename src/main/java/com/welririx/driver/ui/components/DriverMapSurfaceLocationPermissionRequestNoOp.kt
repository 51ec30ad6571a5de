package com.welririx.driver.ui.components

// Compose singleton for DriverMapSurface
internal object DriverMapSurfaceLocationPermissionRequestNoOp : Function0<Unit> {
    /**
     * Invoking this has no effect and returns Unit.
     */
    override fun invoke() { }
}
