package unnamed;

/** Written from its only user, Constants3. */
public class Holder {
}
