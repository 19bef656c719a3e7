/*
 * Time source backed by a ClockProvider's config. The constructor builds a ClockState from the
 * config's base time and offset, and now() reads the config's current time on every call and
 * converts it with TimeConversions.toMillis.
 */
package unnamed;

public final class ClockSource implements TimeSource {
    private ClockState clock;
    private final ClockProvider host;

    public ClockSource(ClockProvider host) {
        super();
        this.host = host;
        this.clock = new ClockState(this.getHost().getConfig().getBaseTime(), this.getHost().getConfig().getOffset());
    }

    @Override
    public long now() {
        return TimeConversions.toMillis(this.getHost().getConfig().getCurrentTime());
    }

    public ClockProvider getHost() {
        return this.host;
    }
}
