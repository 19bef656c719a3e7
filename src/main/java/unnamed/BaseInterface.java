package unnamed;

/** Written from its only user, ExtendedInterface. */
public interface BaseInterface {
}
