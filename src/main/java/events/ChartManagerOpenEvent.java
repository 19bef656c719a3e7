package events;

/** The chart manager (or the premium offer for it) is asked for. */
public class ChartManagerOpenEvent {
}
