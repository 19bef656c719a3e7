package unnamed;

public abstract class Clock2 {
    /**
     * Returns the current wall-clock time in milliseconds.
     */
    public static final long now() {
        // Wall-clock time can jump when the system clock changes, so don't use it for intervals.
        return System.currentTimeMillis();
    }
}
