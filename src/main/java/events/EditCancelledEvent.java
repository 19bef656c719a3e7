package events;

/** Editing of a location was cancelled. */
public class EditCancelledEvent {
}
