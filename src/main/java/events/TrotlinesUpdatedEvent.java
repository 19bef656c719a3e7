package events;

/** The trotlines were loaded again. */
public class TrotlinesUpdatedEvent {
}
