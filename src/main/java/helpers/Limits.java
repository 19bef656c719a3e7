package helpers;

/** Time limits, as milliseconds. */
public class Limits {
    /** hours and minutes as milliseconds. */
    public static long limit(int hours, int minutes) {
        return (hours * 60L + minutes) * 60_000L;
    }
}
