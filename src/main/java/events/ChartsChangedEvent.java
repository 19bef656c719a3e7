package events;

/** Charts were added or removed. */
public class ChartsChangedEvent {
}
