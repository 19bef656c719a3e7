/*
 * Checks how CoordinateFormatter parses typed coordinate text into a latitude and longitude, and
 * how it formats them back. The parse methods return a two-element Float array, latitude first, or
 * null for text that is not a number or is out of range. The isValid checks report the bounds. The
 * format methods return string arrays that are fed straight back to the parsers to prove the round
 * trip.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typed coordinates in the three formats the add-location screen offers (DD, DM, DMS). */
@RunWith(RobolectricTestRunner.class)
public class CoordinateFormatterTest {

    /**
     * A float keeps about seven significant digits, so values near 46 can only be compared to
     * around this tolerance.
     */
    private static final float EPS = 1e-5f;

    @Test
    public void degreesMinutesSecondsAreParsedToDecimalDegrees() {
        // 46° 3' 25.5" N, 13° 30' 0" W: the sign of the degrees carries the hemisphere.
        Float[] parsed = CoordinateFormatter.parseDms("46", "3", "25.5", "-13", "30", "0");
        assertNotNull(parsed);
        // 46 + 3/60 + 25.5/3600 = 46.0570833.
        assertEquals(46.0570833f, parsed[0], EPS);
        // The minus sign applies to the whole value: -(13 + 30/60) = -13.5, not -13 + 0.5 = -12.5.
        assertEquals(-13.5f, parsed[1], EPS);

        // The DMS view joins its fields with colons and parses them the same way.
        Float[] joined = CoordinateFormatter.parseCoordinates("46:3:25.5", "-13:30:0");
        assertNotNull(joined);
        assertEquals(46.0570833f, joined[0], EPS);
        assertEquals(-13.5f, joined[1], EPS);
    }

    @Test
    public void degreesMinutesAndDecimalDegreesAcceptACommaAsDecimalSeparator() {
        Float[] dm = CoordinateFormatter.parseCoordinates("46:30,5", "13:15");
        assertNotNull(dm);
        // 46 + 30.5/60 = 46.5083333, with the comma read as a decimal point.
        assertEquals(46.5083333f, dm[0], EPS);
        // Two fields are read as degrees and minutes: 13 + 15/60 = 13.25.
        assertEquals(13.25f, dm[1], EPS);

        Float[] dd = CoordinateFormatter.parseDecimal("27,9596", "-82.4572");
        assertNotNull(dd);
        assertEquals(27.9596f, dd[0], EPS);
        assertEquals(-82.4572f, dd[1], EPS);
    }

    @Test
    public void textThatIsNoCoordinateIsRefused() {
        assertNull(CoordinateFormatter.parseCoordinates("46:x:25", "13:30:0"));
        // An empty seconds field rejects the whole coordinate instead of counting as zero.
        assertNull(CoordinateFormatter.parseDms("46", "3", "", "13", "30", "0"));
        assertNull(CoordinateFormatter.parseDecimal(null, "13.5"));
        // 61 minutes parses as a number but is out of range, so the check covers ranges as well as
        // syntax.
        assertFalse(CoordinateFormatter.isValidDmsFull("46", "61", "0", "13", "30", "0"));
        assertFalse(CoordinateFormatter.isValidString("abc", "13"));
    }

    @Test
    public void positionsOutsideTheGlobeAreInvalid() {
        // A latitude above 90 or a longitude below -180 makes the parse return null.
        assertNull(CoordinateFormatter.parseLatLng("91", "0"));
        assertNull(CoordinateFormatter.parseLatLng("0", "-181"));
        // Exactly 90 / 180 are not accepted as a saved position either.
        assertFalse(CoordinateFormatter.isValid(90f, 0f));
        assertFalse(CoordinateFormatter.isValid(0f, 180f));
        // Values just inside both open bounds pass.
        assertTrue(CoordinateFormatter.isValid(89.9f, -179.9f));
    }

    @Test
    public void formattingAndParsingRoundTripInEveryFormat() {
        float lat = 27.9596f;
        float lng = -82.4572f;

        // The six strings come in parseDms's argument order: three latitude fields, then three
        // longitude fields.
        String[] dms = CoordinateFormatter.formatSeconds(lat, lng);
        assertNotNull(dms);
        Float[] fromDms = CoordinateFormatter.parseDms(dms[0], dms[1], dms[2], dms[3], dms[4], dms[5]);
        // The wider tolerance allows for the rounding of the formatted fields.
        assertEquals(lat, fromDms[0], 1e-4f);
        assertEquals(lng, fromDms[1], 1e-4f);

        String[] dm = CoordinateFormatter.formatMinutes(lat, lng);
        assertNotNull(dm);
        Float[] fromDm = CoordinateFormatter.parseDegreesMinutes(dm[0], dm[1], dm[2], dm[3]);
        assertEquals(lat, fromDm[0], 1e-4f);
        assertEquals(lng, fromDm[1], 1e-4f);

        // Format 0 is decimal degrees with a degree sign; an out-of-range latitude gives null
        // instead of text.
        String[] shown = CoordinateFormatter.formatCoordinate(0, lat, lng);
        assertArrayEquals(new String[]{"27.9596°", "-82.4572°"}, shown);
        assertNull(CoordinateFormatter.formatCoordinate(0, 95f, lng));
    }

    @Test
    public void hemisphereLettersBecomeSigns() {
        // A hemisphere letter in either case, with or without a space, becomes a sign: W gives a
        // minus and N gives an explicit plus.
        assertEquals("-13.5", CoordinateFormatter.normalizeLongitude("w13.5"));
        assertEquals("+46.2", CoordinateFormatter.normalizeLatitude("N 46.2"));
    }
}
