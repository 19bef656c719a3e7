/*
 * A single-method supplier whose get returns an untyped Object for callers to cast.
 */
package unnamed;

public interface ValueSupplier2 {
   Object get();
}
