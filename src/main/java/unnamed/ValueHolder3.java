/*
 * Abstract base that holds one reference, set once at construction and exposed through a final
 * getter.
 */
package unnamed;

public abstract class ValueHolder3 {
    private final Object value;

    public ValueHolder3(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return this.value;
    }
}
