package events;

/** The trollings were loaded again. */
public class TrollingsUpdatedEvent {
}
