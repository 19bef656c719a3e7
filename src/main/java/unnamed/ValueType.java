package unnamed;

/** Written from its only user, NamedValue. */
public class ValueType {
}
