package events;

/** Asks the import screen to show the premium offer. */
public class ShowPremiumImportEvent {
}
