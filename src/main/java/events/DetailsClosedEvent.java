package events;

/** The location details were closed. */
public class DetailsClosedEvent {
}
