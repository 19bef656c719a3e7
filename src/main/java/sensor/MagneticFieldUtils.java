package sensor;

/** Checks of the magnetometer's field strength. */
public final class MagneticFieldUtils {
    /** The Earth's field is about 25 to 65 microtesla; outside that, metal or magnets disturb the compass. */
    private static final int MIN_EARTH_FIELD = 25;
    private static final int MAX_EARTH_FIELD = 65;

    private MagneticFieldUtils() {
    }

    public static boolean isOutOfRange(int intensity) {
        return intensity < MIN_EARTH_FIELD || intensity > MAX_EARTH_FIELD;
    }
}
