package unnamed;

/** Written from its only user, Acceptor. */
public class Item {
}
