package unnamed;

/** Written from its only user, NewInstanceProvider. */
public interface ObjectProvider {
    Object get();
}
