package events;

/** The device position is asked for. */
public class CurrentLocationEvent {
}
