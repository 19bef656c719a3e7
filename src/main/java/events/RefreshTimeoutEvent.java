package events;

/** Refreshing the locations took too long. */
public class RefreshTimeoutEvent {
}
