package uievents;

/**
 * Asks the location details sheet to leave name editing, as when it collapses.
 */
public class SheetCollapseEvent
{
}
