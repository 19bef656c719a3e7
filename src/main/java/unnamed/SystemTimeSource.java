/*
 * Supplies the current wall-clock time as epoch milliseconds from the system clock.
 */
package unnamed;

public class SystemTimeSource implements TimeSource {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
