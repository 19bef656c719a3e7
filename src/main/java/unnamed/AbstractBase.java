/*
 * Abstract base with no state; the int constructor ignores its argument and delegates to the
 * no-argument one.
 */
package unnamed;

public abstract class AbstractBase {
    public AbstractBase() {
    }

    public AbstractBase(int marker) {
        this();
    }
}
