package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.Date;

import org.junit.Test;

public class MoonTimesTest {

    private static MoonTimes.MoonPhase phaseAt(String instant) {
        return new MoonTimes.MoonPhase(Date.from(Instant.parse(instant)));
    }

    /** Full moon of 18 September 2024 at 02:34 UT (a lunar eclipse): phase fraction 0.5, fully lit. */
    @Test
    public void fullMoonIsHalfwayThroughTheLunation() {
        MoonTimes.MoonPhase full = phaseAt("2024-09-18T02:34:00Z");
        assertEquals(0.5, full.getPhaseFraction(), 0.01);
        assertTrue(full.getIllumination() > 0.99);
        assertEquals(14.8, full.getAgeDays(), 0.4);
    }

    /** New moon of 8 April 2024 at 18:21 UT (the total solar eclipse): phase 0 (or 1), dark. */
    @Test
    public void newMoonStartsTheLunation() {
        MoonTimes.MoonPhase phase = phaseAt("2024-04-08T18:21:00Z");
        double fraction = phase.getPhaseFraction();
        assertEquals(0, Math.min(fraction, 1 - fraction), 0.01);
        assertTrue(phase.getIllumination() < 0.01);
    }

    /** First quarter of 15 April 2024 at 19:13 UT: a quarter through, half lit. */
    @Test
    public void firstQuarterIsHalfLit() {
        MoonTimes.MoonPhase phase = phaseAt("2024-04-15T19:13:00Z");
        assertEquals(0.25, phase.getPhaseFraction(), 0.01);
        assertEquals(0.5, phase.getIllumination(), 0.03);
    }
}
