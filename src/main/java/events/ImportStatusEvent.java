package events;

/** The state of an import changed. */
public class ImportStatusEvent {
}
