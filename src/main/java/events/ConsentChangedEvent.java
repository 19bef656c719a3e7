package events;

/** The user changed the ads consent. */
public class ConsentChangedEvent {
}
