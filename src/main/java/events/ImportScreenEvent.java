package events;

/** The import screen was shown. */
public class ImportScreenEvent {
}
