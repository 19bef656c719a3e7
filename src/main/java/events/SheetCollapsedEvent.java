package events;

/** The details sheet was collapsed. */
public class SheetCollapsedEvent {
}
