package events;

/** The chart manager (or the premium offer for it) is asked for. */
public class ChartManagerOpenEvent {
    /** Where it was asked for, for analytics; may be null. */
    public final String source;

    public ChartManagerOpenEvent(String source) {
        this.source = source;
    }
}
