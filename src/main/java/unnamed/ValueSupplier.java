/*
 * Declares a single no-argument method returning an untyped value, so it can be a lambda target.
 */
package unnamed;

public interface ValueSupplier {

  Object get();
}
