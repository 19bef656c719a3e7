package events;

/** Asks the details sheet to collapse. */
public class SheetCollapseEvent {
}
