package unnamed;

/** Written from its only user, BaseComponent. */
public interface ComponentContract {
}
