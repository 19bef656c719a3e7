/*
 * Converts latitude/longitude pairs between text and float forms in three display styles: decimal
 * degrees (index 0), degrees-minutes-seconds (1) and degrees-minutes (2). Formatting methods check
 * the pair with isValid, then split the colon-separated output of Location.convert. Parsing
 * methods accept comma decimals and either combine degree, minute and second fields through
 * toDecimal or hand whole strings to Location.convert. Most parse and format failures come back as
 * null or false instead of an exception. The singleton instance lets the static methods reach the
 * private helpers.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class CoordinateFormatter {

    public static final CoordinateFormatter instance = new CoordinateFormatter();

    private CoordinateFormatter()
    {
    }

    /**
     * Uppercases with the default locale and strips spaces, then turns a hemisphere letter into a
     * sign: "12.5 n" becomes "+12.5" and "3 S" becomes "-3". N is checked first, so "N S" becomes
     * "+S". Input with neither letter comes back cleaned but unsigned.
     */
    public static final String normalizeLatitude(String input) {
        String sanitized = input
                .toUpperCase(Locale.getDefault())
                .replace(" ", "");

        if(StringsKt.contains(sanitized, "N", false))
        {
            return "+" + StringsKt.replace(sanitized, "N", "", false);
        }
        else if(StringsKt.contains(sanitized, "S", false))
        {
            return "-" + StringsKt.replace(sanitized, "S", "", false);
        }
        else
        {
            return sanitized;
        }
    }

    /**
     * Same scheme with E giving "+" and W giving "-". E is checked first when both letters appear.
     */
    public static final String normalizeLongitude(String input) {
        String sanitized = input
                .toUpperCase(Locale.getDefault())
                .replace(" ", "");

        if(StringsKt.contains(sanitized, "E", false))
        {
            return "+" + StringsKt.replace(sanitized, "E", "", false);
        }
        else if(StringsKt.contains(sanitized, "W", false))
        {
            return "-" + StringsKt.replace(sanitized, "W", "", false);
        }
        else
        {
            return sanitized;
        }
    }

    /**
     * Narrows the double coordinates to float before formatting, so any precision beyond float's
     * roughly seven significant digits is lost.
     */
    public static final String[] formatLatLng(int outputIndex, LatLng coordinates) {
        return formatCoordinate(
                outputIndex,
                (float) coordinates.latitude,
                (float) coordinates.longitude
        );
    }

    /**
     * A null Double passes through as a null Float, which formatCoordinate then rejects by
     * returning null.
     */
    public static final String[] formatCoordinates(int outputIndex, Double lat, Double lng) {
        return formatCoordinate(
                outputIndex,
                lat != null ? (float) lat.doubleValue() : null,
                lng != null ? (float) lng.doubleValue() : null
        );
    }

    /**
     * Returns a two-element array, latitude text first and then longitude, in the style chosen by
     * outputIndex (labels as in formatName). An unknown index, a null value or an out-of-range
     * value yields null.
     */
    public static final String[] formatCoordinate(int outputIndex, Float latitude, Float longitude) {
        if (latitude == null || longitude == null || !isValid(latitude, longitude)) {
            return null;
        }

        switch (outputIndex) {
            case 0:
                // Uses the Float string form, so 45.5f gives "45.5°" and a negative value keeps
                // its minus sign.
                return new String[]{
                        latitude + "°",
                        longitude + "°"
                };

            case 1:
                // formatSeconds puts latitude degrees, minutes and seconds at indices 0-2 and
                // longitude at 3-5.
                String[] dmsInfo = formatSeconds(latitude, longitude);
                if (dmsInfo == null) {
                    return null;
                }

                return new String[]{
                        dmsInfo[0] + "° " + dmsInfo[1] + "' " + dmsInfo[2] + "\"",
                        dmsInfo[3] + "° " + dmsInfo[4] + "' " + dmsInfo[5] + "\""
                };

            case 2:
                // formatMinutes puts latitude degrees and minutes at indices 0-1 and longitude at
                // 2-3.
                String[] dmInfo = formatMinutes(latitude, longitude);
                if (dmInfo == null) {
                    return null;
                }

                return new String[]{
                        dmInfo[0] + "° " + dmInfo[1] + "'",
                        dmInfo[2] + "° " + dmInfo[3] + "'"
                };

            default:
                return null;
        }
    }

    /**
     * Returns the FORMAT_DEGREES output of Location.convert for each axis, or null when the pair
     * is invalid or the conversion throws.
     */
    public static final String[] formatDegrees(float latitude, float longitude) {
        if (!isValid(latitude, longitude)) {
            return null;
        }

        try {
            return new String[]{
                    Location.convert(latitude, Location.FORMAT_DEGREES),
                    Location.convert(longitude, Location.FORMAT_DEGREES)
            };
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Splits each "D:M" string from Location.convert on ':' and returns six entries: latitude
     * degrees and minutes, longitude degrees and minutes, then the two unsplit strings.
     */
    public static final String[] formatMinutes(float latitude, float longitude) {
        if (!isValid(latitude, longitude)) {
            return null;
        }

        try {
            String latMin = Location.convert(latitude, Location.FORMAT_MINUTES);
            String lngMin = Location.convert(longitude, Location.FORMAT_MINUTES);

            // Only ':' separates parts, so a negative coordinate keeps its minus sign on the
            // degree part.
            List<String> latParts = StringsKt.split(latMin, new String[]{":"}, false, 0);
            List<String> lngParts = StringsKt.split(lngMin, new String[]{":"}, false, 0);

            return new String[]{
                    latParts.get(0),
                    latParts.get(1),
                    lngParts.get(0),
                    lngParts.get(1),
                    latMin,
                    lngMin
            };
        } catch (Exception exception) {
            // Also covers output with too few parts, where get(1) throws
            // IndexOutOfBoundsException.
            return null;
        }
    }

    /**
     * Works like formatMinutes but with three parts per axis, so it returns eight entries:
     * latitude D, M, S, longitude D, M, S, then both unsplit strings.
     */
    public static final String[] formatSeconds(float latitude, float longitude) {
        if (!isValid(latitude, longitude)) {
            return null;
        }

        try {
            String latSec = Location.convert(latitude, Location.FORMAT_SECONDS);
            String lngSec = Location.convert(longitude, Location.FORMAT_SECONDS);

            List<String> latParts = StringsKt.split(latSec, new String[]{":"}, false, 0);
            List<String> lngParts = StringsKt.split(lngSec, new String[]{":"}, false, 0);

            return new String[]{
                    latParts.get(0),
                    latParts.get(1),
                    latParts.get(2),
                    lngParts.get(0),
                    lngParts.get(1),
                    lngParts.get(2),
                    latSec,
                    lngSec
            };
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Behaves exactly like parseDecimal; both delegate to parseConverted.
     */
    public static final Float[] parseCoordinates(String latitudeRaw, String longitudeRaw)
    {
        return instance.parseConverted(latitudeRaw, longitudeRaw);
    }

    /**
     * Turns six numeric fields into signed decimal degrees, taking the sign from the degree fields
     * only. No range check is applied. A null or unparsable field makes it return null, since the
     * catch takes any Exception.
     */
    public static final Float[] parseDms(String latitudeDegrees, String latitudeMinutes, String latitudeSeconds, String longitudeDegrees, String longitudeMinutes, String longitudeSeconds) {
        try {
            float latDeg = Float.parseFloat(latitudeDegrees);
            float latMin = Float.parseFloat(latitudeMinutes);
            float latSec = Float.parseFloat(latitudeSeconds);

            float lngDeg = Float.parseFloat(longitudeDegrees);
            float lngMin = Float.parseFloat(longitudeMinutes);
            float lngSec = Float.parseFloat(longitudeSeconds);

            return new Float[]{
                    instance.toDecimal(latDeg, latMin, latSec),
                    instance.toDecimal(lngDeg, lngMin, lngSec)
            };
        } catch (Exception exception) {
            return null;
        }
    }

    public static final Float[] parseDecimal(String latitudeRaw, String longitudeRaw)
    {
        return instance.parseConverted(latitudeRaw, longitudeRaw);
    }

    /**
     * Accepts commas as the decimal separator in the minute fields only, and seconds count as
     * zero. Example: degrees "-12" with minutes "30,5" gives -(12 + 30.5/60) = -12.508333.
     */
    public static final Float[] parseDegreesMinutes(String latitudeDegreesRaw, String latitudeMinutesRaw, String longitudeDegreesRaw, String longitudeMinutesRaw) {
        String latMinCleaned = StringsKt.replace(latitudeMinutesRaw, ",", ".", false);
        String lngMinCleaned = StringsKt.replace(longitudeMinutesRaw, ",", ".", false);

        try {
            float latDeg = Float.parseFloat(latitudeDegreesRaw);
            float latMin = Float.parseFloat(latMinCleaned);

            float lngDeg = Float.parseFloat(longitudeDegreesRaw);
            float lngMin = Float.parseFloat(lngMinCleaned);

            return new Float[]{
                    instance.toDecimal(latDeg, latMin, 0f),
                    instance.toDecimal(lngDeg, lngMin, 0f)
            };
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Applies the sign of the degrees to the sum of the magnitudes, so minutes and seconds move
     * the value away from zero. For example, (-10, 30, 0) gives -10.5, not -9.5.
     */
    private final float toDecimal(float degrees, float minutes, float seconds) {
        float sign;

        // Math.signum of zero is zero, which would wipe out the minutes. The bit test tells -0.0
        // (only the sign bit set, equal to Integer.MIN_VALUE) apart from +0.0, so degrees "-0"
        // with 30 minutes yields -0.5.
        if (degrees == 0f) {
            sign = Float.floatToIntBits(degrees) == Integer.MIN_VALUE ? -1f : 1f;
        } else {
            sign = Math.signum(degrees);
        }

        float absDegrees = Math.abs(degrees);
        return sign * (absDegrees + (minutes / 60f) + (seconds / 3600f));
    }

    /**
     * Uses Float.parseFloat after swapping commas for dots, and its bounds are inclusive. Exactly
     * 90 or 180 is accepted here, although isValid rejects both values.
     */
    public static final Float[] parseLatLng(String latitudeRaw, String longitudeRaw) {
        if (latitudeRaw == null || longitudeRaw == null) {
            return null;
        }

        Float[] parsed;
        try {
            // Every comma becomes a dot, so "1,234,5" ends up with two dots, fails to parse and
            // returns null.
            String latDecimal = StringsKt.replace(latitudeRaw, ",", ".", false);
            String lngDecimal = StringsKt.replace(longitudeRaw, ",", ".", false);

            parsed = new Float[]{
                    Float.parseFloat(latDecimal),
                    Float.parseFloat(lngDecimal)
            };
        } catch (Exception exception) {
            return null;
        }

        if (Math.abs(parsed[0].floatValue()) > 90f) {
            return null;
        }
        if (Math.abs(parsed[1].floatValue()) > 180f) {
            return null;
        }

        return parsed;
    }

    /**
     * Accepts whatever Location.convert(String) parses. Null input, any parse failure or a result
     * that isValid rejects gives null.
     */
    private final Float[] parseConverted(String latitudeRaw, String longitudeRaw)
    {
        if(latitudeRaw == null || longitudeRaw == null)
        {
            return null;
        }
        else
        {
            Float[] coordinates;

            try
            {
                // Location.convert(String) expects dot decimals in its "D", "D:M" and "D:M:S"
                // forms, so commas are normalized first.
                String latitudeCalc = StringsKt.replace(latitudeRaw, ",", ".", false);
                String longitudeCalc = StringsKt.replace(longitudeRaw, ",", ".", false);

                coordinates = new Float[] {
                        (float) Location.convert(latitudeCalc), (float) Location.convert(longitudeCalc)
                };
            }
            catch (Exception e)
            {
                return null;
            }

            // The range check goes through isValid, so exactly ±90 latitude or ±180 longitude
            // returns null.
            return isValid(coordinates[0], coordinates[1]) ? coordinates : null;
        }
    }

    /**
     * The labels match the outputIndex values that formatCoordinate accepts.
     */
    public static final String formatName(int outputIndex) {
        switch (outputIndex) {
            case 0:
                return "Decimal";

            case 1:
                return "DegreesMinutesSeconds";

            case 2:
                return "DegreesMinutes";

            default:
                return "Unknown";
        }
    }

    /**
     * Bounds are exclusive: latitude must lie strictly inside (-90, 90) and longitude strictly
     * inside (-180, 180), so 90.0 is rejected.
     */
    public static final boolean isValid(Float latitude, Float longitude) {
        return latitude != null
                && longitude != null
                && !(Math.abs(latitude) >= 90f)
                && !(Math.abs(longitude) >= 180f);
    }

    /**
     * Float.parseFloat accepts no commas, unlike the parse methods, so "12,5" returns false here.
     */
    public static final boolean isValidString(String latitudeString, String longitudeString) {
        if (latitudeString == null || longitudeString == null) {
            return false;
        }

        try {
            return isValid(
                    Float.parseFloat(latitudeString),
                    Float.parseFloat(longitudeString)
            );
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    /**
     * Checks degrees and minutes only. A null field makes Float.parseFloat throw
     * NullPointerException, which this catch does not handle.
     */
    public static final boolean isValidDms(String latitudeDegrees, String latitudeMinutes, String longitudeDegrees, String longitudeMinutes) {
        try {
            float latDeg = Float.parseFloat(latitudeDegrees);
            float latMin = Float.parseFloat(latitudeMinutes);

            float lngDeg = Float.parseFloat(longitudeDegrees);
            float lngMin = Float.parseFloat(longitudeMinutes);

            return instance.isValidDegrees(true, latDeg)
                    && instance.isValidMinutes(latMin)
                    && instance.isValidDegrees(false, lngDeg)
                    && instance.isValidMinutes(lngMin);
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    /**
     * Adds the seconds checks to isValidDms. The && chain stops at the first failing bound.
     */
    public static final boolean isValidDmsFull(String latitudeDegrees, String latitudeMinutes, String latitudeSeconds, String longitudeDegrees, String longitudeMinutes, String longitudeSeconds) {
        try {
            float latDeg = Float.parseFloat(latitudeDegrees);
            float latMin = Float.parseFloat(latitudeMinutes);
            float latSec = Float.parseFloat(latitudeSeconds);

            float lngDeg = Float.parseFloat(longitudeDegrees);
            float lngMin = Float.parseFloat(longitudeMinutes);
            float lngSec = Float.parseFloat(longitudeSeconds);

            return instance.isValidDegrees(true, latDeg)
                    && instance.isValidMinutes(latMin)
                    && instance.isValidSeconds(latSec)
                    && instance.isValidDegrees(false, lngDeg)
                    && instance.isValidMinutes(lngMin)
                    && instance.isValidSeconds(lngSec);
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    /**
     * Only the magnitude is bounded: 89 for latitude, 179 for longitude.
     */
    private final boolean isValidDegrees(boolean isLatitude, float degrees) {
        float limit = isLatitude ? 89f : 179f;
        // The limit is inclusive: 89 passes and 89.5 fails, which is stricter than isValid for
        // fractional degrees.
        return !(Math.abs(degrees) > limit);
    }

    private final boolean isValidMinutes(float minutes) {
        // 60 itself passes, and there is no lower bound.
        return !(minutes > 60f);
    }

    private final boolean isValidSeconds(float seconds) {
        return !(seconds > 60f);
    }
}
