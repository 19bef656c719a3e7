/*
 * Passes each accepted value straight on to a replaceable target consumer.
 */
package unnamed;

public class ForwardingConsumer implements ValueConsumer {
    private ValueConsumer consumer;

    public void setConsumer(ValueConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void accept(Object t) {
        // Throws NullPointerException if setConsumer has not yet supplied a target.
        consumer.accept(t);
    }
}
