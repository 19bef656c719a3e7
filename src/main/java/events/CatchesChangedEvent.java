package events;

/** Catches were changed or deleted; catch lists reload. */
public class CatchesChangedEvent {
}
