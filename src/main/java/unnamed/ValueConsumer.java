package unnamed;

/** Written from its only user, ForwardingConsumer. */
public interface ValueConsumer {
    void accept(Object value);
}
