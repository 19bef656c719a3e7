package events;

/** Location updates for the lists stopped. */
public class StopLocationEvent {
}
