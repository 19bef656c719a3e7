package uievents;

/**
 * Posted by the location details sheet when it has been hidden.
 */
public class SheetHiddenEvent
{
}
