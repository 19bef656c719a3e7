/*
 * Abstract pair of two values, where create builds the DualOutConfig implementation holding them
 * in the given order.
 */
package unnamed;

public abstract class BinaryResult {

    public abstract Value getFirst();

    public abstract Value getSecond();

    public static BinaryResult create(Value first, Value second) {
        return new DualOutConfig(first, second);
    }
}
