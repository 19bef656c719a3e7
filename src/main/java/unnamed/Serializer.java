package unnamed;

/** Written from its only user, ItemListener2. */
public class Serializer {
}
