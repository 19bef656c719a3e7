package events;

/** Asks the screen to refresh. */
public class RefreshRequestEvent {
}
