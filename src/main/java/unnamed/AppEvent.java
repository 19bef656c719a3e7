package unnamed;

/** Written from its only user, EventListener3. */
public class AppEvent {
}
