/*
 * Pins down the rules of shared helpers: phone masking, number parsing with fallbacks, two-digit
 * padding, the period scheduler's boundaries and segments, and a location fix without nearby
 * places.
 */
package app

import app.ext.maskPhoneNumber
import app.ext.toTwoDigits
import app.schedule.PeriodScheduler
import app.timing.Schedule
import app.util.parseDoubleOrDefault
import app.util.parseIntOrDefault
import com.baidu.location.BDLocation
import com.quavotia.taxipassenger.data.CurrentLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HelperRulesTest {

    /**
     * A Schedule stub with the given cycle count and segment lengths; durations of 100 and 200
     * make one cycle of 300.
     */
    private fun schedule(cycles: Int, vararg durations: Long) = object : Schedule {
        override fun getCycleCount() = cycles
        override fun getSegmentCount() = durations.size
        override fun getSegmentDuration(index: Int) = durations[index]
    }

    @Test
    fun masksOnlyElevenDigitPhones() {
        assertEquals("138****5678", "13812345678".maskPhoneNumber())
        assertEquals("未知", "1381234567".maskPhoneNumber())
    }

    @Test
    fun parsesNumbersOrFallsBack() {
        assertEquals(30.25, "30.25".parseDoubleOrDefault(), 0.0)
        assertEquals(-1.0, "abc".parseDoubleOrDefault(-1.0), 0.0)
        assertEquals(7, "1.5".parseIntOrDefault(7))
    }

    @Test
    fun padsClockFieldsToTwoDigits() {
        assertEquals("07", 7.toTwoDigits())
        assertEquals("42", 42.toTwoDigits())
    }

    @Test
    fun periodSchedulerFindsNextBoundaryAndSegment() {
        val unbounded = PeriodScheduler(schedule(0, 100, 200))
        // Boundaries fall at 700, 900, 1000 and 1200. The next boundary is strictly later, so 900
        // itself yields 1000.
        assertEquals(1000, unbounded.nextBoundary(950))
        assertEquals(1000, unbounded.nextBoundary(900))
        // 1050 lies 150 into its cycle, past the first segment's 100, so it falls in segment 1.
        assertEquals(1, unbounded.segmentIndex(1050, 0))

        val twoCycles = PeriodScheduler(schedule(2, 100, 200))
        // Two cycles end at 600, so there is no later boundary and no segment at 650.
        assertEquals(-1, twoCycles.nextBoundary(600))
        assertEquals(-1, twoCycles.segmentIndex(650, 0))
    }

    @Test
    fun periodSchedulerWithoutLengthHasNoSegment() {
        assertEquals(-1, PeriodScheduler(schedule(0, 0, 0)).segmentIndex(50, 0))
        assertEquals(-1, PeriodScheduler(schedule(0)).segmentIndex(50, 0))
    }

    @Test
    fun aLocationFixWithoutNearbyPlacesHasNoPoi() {
        assertNull(CurrentLocation.fromBdLocation(BDLocation()).poi)
    }
}
