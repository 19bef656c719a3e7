/*
 * Single-method interface whose provideValue returns an untyped Object.
 */
package unnamed;

public interface ValueSupplier3 {
    Object provideValue();
}
