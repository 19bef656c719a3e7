package events;

/** The details sheet was hidden. */
public class SheetHiddenEvent {
}
