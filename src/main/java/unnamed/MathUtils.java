package unnamed;

/**
 * Number helpers of the chart details.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /** A size in bytes as text, as FileSizeFormatter. */
    public static String formatSize(long bytes) {
        return FileSizeFormatter.format(bytes);
    }

    /** The part of a full turn (360) that value is past start: fraction(0, 90) is 0.25. */
    public static float fraction(int start, int value) {
        return (value - start) / 360f;
    }
}
