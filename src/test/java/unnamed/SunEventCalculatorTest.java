package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.ZonedDateTime;
import java.util.Date;

import org.junit.Test;

public class SunEventCalculatorTest {

    private static long millis(String isoOffsetDateTime) {
        return ZonedDateTime.parse(isoOffsetDateTime).toInstant().toEpochMilli();
    }

    /** Almanacs round to the minute: the computed time must lie within a minute of it. */
    private static void assertWithinMinute(String expected, long actual) {
        long diff = actual - millis(expected);
        assertTrue("off by " + diff / 1000 + " s from " + expected, Math.abs(diff) <= 60_000);
    }

    /** Almanac: London (51.5074 N, 0.1278 W), 20 June 2024: sunrise 04:43, sunset 21:21 BST. */
    @Test
    public void londonMidsummerSunriseAndSunset() {
        SunEventCalculator sun = new SunEventCalculator(new Date(millis("2024-06-20T12:00+01:00")), 51.5074, -0.1278);
        assertWithinMinute("2024-06-20T04:43+01:00", sun.getSunriseTime());
        assertWithinMinute("2024-06-20T21:21+01:00", sun.getSunsetTime());
    }

    /** Almanac: New York (40.7128 N, 74.0060 W), 20 June 2024: sunrise 05:25, sunset 20:30 EDT. */
    @Test
    public void newYorkMidsummerSunriseAndSunset() {
        SunEventCalculator sun = new SunEventCalculator(new Date(millis("2024-06-20T12:00-04:00")), 40.7128, -74.0060);
        assertWithinMinute("2024-06-20T05:25-04:00", sun.getSunriseTime());
        assertWithinMinute("2024-06-20T20:30-04:00", sun.getSunsetTime());
    }

    /** Polar night: Tromsø (69.65 N) sees no sunrise around the December solstice. */
    @Test
    public void polarNightHasNoSunrise() {
        SunEventCalculator sun = new SunEventCalculator(new Date(millis("2024-12-21T12:00+01:00")), 69.6492, 18.9553);
        assertFalse(sun.hasSunrise());
        assertFalse(sun.hasSunset());
    }
}
