package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The meter's rules on a drive through a city: the ledger recorder that counts the distance of an
 * order in service, and the auto-meter that turns fixes into billed distance and minutes.
 */
@RunWith(RobolectricTestRunner::class)
class MileageRulesTest {
    private val start = DriverMapCoordinate(latitude = 31.2304, longitude = 121.4737)
    private val t0 = 1_700_000_000_000L

    /** About [meters] north of [from]: one degree of latitude is about 111.2 km. */
    private fun north(from: DriverMapCoordinate, meters: Double) =
        from.copy(latitude = from.latitude + meters / 111_195.0)

    private fun fix(coordinate: DriverMapCoordinate, at: Long, accuracy: Float = 10f) = MileageRecorderInput(
        coordinate = coordinate,
        sourceTimestampEpochMillis = at,
        receivedAtEpochMillis = at + 500L,
        accuracyMeters = accuracy,
        isAmapLocation = true,
        locationTypeLabel = "GPS",
    )

    private val noRoutes = object : MileageRouteCompensator {
        override suspend fun plan(start: DriverMapCoordinate, end: DriverMapCoordinate): MileageCompensationRoute? = null
    }

    @Test
    fun recorderCountsPlausibleMovesAndRefusesBadFixes() = runBlocking {
        val recorder = MileageRecorder(MileageLedgerSnapshot(orderNo = "THW1", sessionId = "s1"), noRoutes)

        val anchor = recorder.handle(fix(start, t0)) as MileageRecorderResult.Accepted
        assertEquals("service_anchor_set", anchor.reason)
        assertEquals(0.0, anchor.points.single().deltaMeters, 0.0)
        assertEquals(start, recorder.getCurrentAnchorCoordinate())

        // Closer than 4 s to the last fix.
        assertEquals(
            MileageRecorderResult.Rejected("duplicate_location_interval"),
            recorder.handle(fix(north(start, 30.0), t0 + 2_000L)),
        )

        val p1 = north(start, 100.0)
        val firstLeg = recorder.handle(fix(p1, t0 + 10_000L)) as MileageRecorderResult.Accepted
        assertEquals(100.0, firstLeg.points.sumOf { it.deltaMeters }, 1.0)
        assertEquals(p1, recorder.getCurrentAnchorCoordinate())

        assertEquals(
            MileageRecorderResult.Rejected("low_accuracy"),
            recorder.handle(fix(north(p1, 50.0), t0 + 20_000L, accuracy = 150f)),
        )
        assertEquals(
            MileageRecorderResult.Rejected("coordinate_out_of_china"),
            recorder.handle(fix(DriverMapCoordinate(latitude = 48.8566, longitude = 2.3522), t0 + 30_000L)),
        )
        // A fix that was 40 s old when it arrived.
        assertEquals(
            MileageRecorderResult.Rejected("stale_location"),
            recorder.handle(fix(north(p1, 50.0), t0 + 40_000L).copy(receivedAtEpochMillis = t0 + 80_000L)),
        )

        // The refused fixes did not count as handled, so 10 s after the last accepted one a 2 km
        // jump (720 km/h) is held back until the next fix shows whether it was real.
        val jump = recorder.handle(fix(north(p1, 2_000.0), t0 + 20_000L))
        assertTrue(jump is MileageRecorderResult.Buffered)
        assertEquals(p1, recorder.getCurrentAnchorCoordinate())
    }

    private fun snapshot(coordinate: DriverMapCoordinate, at: Long, accuracy: Float = 8f) = DriverLocationSnapshot(
        status = DriverLocationStatus.Tracking,
        coordinate = coordinate,
        updatedAtEpochMillis = at,
        accuracyMeters = accuracy,
        speedMetersPerSecond = 8f,
        locationTypeLabel = "GPS定位",
    )

    @Test
    fun autoMeterBillsTenMetreStepsAndWholeMinutes() {
        var state = ServiceAutoMeterState(orderNo = "THW2")
        val first = state.consumeSnapshot("THW2", snapshot(start, t0))
        // The first fix only sets the anchor.
        assertEquals(0.0, first.distanceDeltaKm, 0.0)
        assertFalse(first.shouldApplyBillingUpdate)
        state = first.nextState

        var billedKm = 0.0
        var billedMinutes = 0
        var position = start
        for (step in 1..3) {
            position = north(position, 205.0)
            val update = state.consumeSnapshot("THW2", snapshot(position, t0 + step * 30_000L))
            assertTrue(update.movementAccepted)
            billedKm += update.distanceDeltaKm
            billedMinutes += update.serviceMinutesDelta
            state = update.nextState
        }
        // 615 m bills 61 steps of 10 m; the 5 m left waits for the next fix. 90 s bills 1 minute.
        assertEquals(0.61, billedKm, 0.011)
        assertEquals(1, billedMinutes)
        assertEquals(4, state.trackPointCount)

        // 6 km in 30 s (720 km/h) is thrown away and counted as ignored.
        val teleport = state.consumeSnapshot("THW2", snapshot(north(position, 6_000.0), t0 + 120_000L))
        assertEquals(0.0, teleport.distanceDeltaKm, 0.0)
        assertFalse(teleport.shouldApplyBillingUpdate)
        assertEquals(1, teleport.nextState.ignoredPointCount)

        // A fix worse than 50 m is not metered either.
        val blurred = teleport.nextState.consumeSnapshot("THW2", snapshot(north(position, 100.0), t0 + 150_000L, accuracy = 80f))
        assertEquals(2, blurred.nextState.ignoredPointCount)
        assertEquals(position, blurred.nextState.lastCoordinate)
    }

    @Test
    fun autoMeterBillsTheTimeBehindAnUnreliableFixOnce() {
        val anchor = ServiceAutoMeterState(orderNo = "THW3").consumeSnapshot("THW3", snapshot(start, t0)).nextState
        // A 2.5 km jump in 40 s is refused as unreliable and leaves the anchor where it was.
        val jump = anchor.consumeSnapshot("THW3", snapshot(north(start, 2_500.0), t0 + 40_000L))
        assertFalse(jump.movementAccepted)
        assertEquals(0, jump.serviceMinutesDelta)
        // The next good fix, 80 s after the anchor, bills those 80 s: one whole minute.
        val next = jump.nextState.consumeSnapshot("THW3", snapshot(north(start, 300.0), t0 + 80_000L))
        assertTrue(next.movementAccepted)
        assertEquals(1, next.serviceMinutesDelta)
        assertEquals(20_000L, next.nextState.pendingServiceMillis)
    }
}
