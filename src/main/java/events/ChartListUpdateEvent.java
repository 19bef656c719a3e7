package events;

/** Sticky: the list of downloaded charts changed. */
public class ChartListUpdateEvent {
}
