package unnamed;

/** Written from its only user, StateListener. */
public class StateEvent {
}
