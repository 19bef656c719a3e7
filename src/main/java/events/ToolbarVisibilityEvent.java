package events;

/** The photo viewer's toolbar was shown or hidden. */
public class ToolbarVisibilityEvent {
}
