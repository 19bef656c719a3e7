/*
 * Read-only holder that exposes a single untyped value.
 */
package unnamed;

public interface ValueHolder2 {
    Object getValue();
}
