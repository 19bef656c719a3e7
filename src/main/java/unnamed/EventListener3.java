package unnamed;

/**
 * Receives dispatched {@link AppEvent}s.
 */
public interface EventListener3 {
	/**
	 * Called once for each dispatched event.
	 */
	void onEvent(AppEvent event);
}
