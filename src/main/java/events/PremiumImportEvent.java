package events;

/** Importing needs premium. */
public class PremiumImportEvent {
}
