package unnamed;

/** Written from its only user, Transformer2. */
public interface Transformable {
}
