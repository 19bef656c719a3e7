package events;

/** The chart list was loaded (also after a purchase unlocks charts). */
public class ChartsLoadedEvent {
}
