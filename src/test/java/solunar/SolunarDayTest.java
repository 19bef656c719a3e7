package solunar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

import unnamed.ActivityMath;

public class SolunarDayTest {

    private static final long MINUTE = 60_000L;

    private static void assertNear(String expected, long actual, long toleranceMinutes) {
        long diff = actual - Instant.parse(expected).toEpochMilli();
        assertTrue("off by " + diff / MINUTE + " min from " + expected, Math.abs(diff) <= toleranceMinutes * MINUTE);
    }

    /**
     * London, 8 April 2024 (almanac, UT): moonrise 05:15, moonset 18:42, lower transit 23:22 on the
     * 7th (00:22 BST on the 8th), upper transit 11:48. Minor periods sit on rise and set, major
     * periods on the transits.
     */
    @Test
    public void minorPeriodsOnRiseAndSetMajorOnTransits() {
        SolunarDay day = new SolunarDay(Date.from(Instant.parse("2024-04-08T11:00:00Z")),
                TimeZone.getTimeZone("Europe/London"), 51.5074, -0.1278);

        assertTrue(day.hasRangeStart() && day.hasRangeEnd());
        assertNear("2024-04-08T05:15:00Z", day.getRangeStartMillis(), 10);
        assertNear("2024-04-08T18:42:00Z", day.getRangeEndMillis(), 10);
        assertNear("2024-04-07T23:22:00Z", day.getMajorStart(), 20);
        assertNear("2024-04-08T11:48:00Z", day.getMajorEnd(), 20);
    }

    /** The day's rating follows the phase: best at full and new moon, worst at the quarters. */
    @Test
    public void phaseWeightPeaksAtFullAndNewMoon() {
        float full = (float) new SolunarDay.Phase(Date.from(Instant.parse("2024-09-18T02:34:00Z"))).getPhase();
        float quarter = (float) new SolunarDay.Phase(Date.from(Instant.parse("2024-04-15T19:13:00Z"))).getPhase();
        float fresh = (float) new SolunarDay.Phase(Date.from(Instant.parse("2024-04-08T18:21:00Z"))).getPhase();

        assertEquals(1f, ActivityMath.INSTANCE.illuminationCurve(full), 0.05f);
        assertEquals(0f, ActivityMath.INSTANCE.illuminationCurve(quarter), 0.05f);
        assertEquals(1f, ActivityMath.INSTANCE.illuminationCurve(fresh), 0.05f);
    }
}
